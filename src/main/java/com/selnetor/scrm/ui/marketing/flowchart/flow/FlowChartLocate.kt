/*
 * Small stateless helpers that set ConstraintLayout constraints, margins and sizes on the layout
 * params of flowchart item views. The constraint and margin helpers change the params passed in
 * and return that same object, so calls can be chained before the caller assigns the result to a
 * view. Only setWidth and setHeight write the params back onto a view themselves.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup

object FlowChartLocate {

    fun setTopMargin(topMargin: Int, itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        itemParams.topMargin = topMargin
        return itemParams
    }

    fun setTopToBottomOf(itemParams: ConstraintLayout.LayoutParams, topView: View): ConstraintLayout.LayoutParams {
        // Constraints refer to the other view by its id, so topView needs an id and must sit in
        // the same ConstraintLayout for the constraint to resolve.
        itemParams.topToBottom = topView.id
        return itemParams
    }

    fun alignTopToTop(itemParams: ConstraintLayout.LayoutParams, topView: View?): ConstraintLayout.LayoutParams {
        // A null topView pins the item to the top of the parent instead.
        if (topView == null) {
            itemParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            itemParams.topToTop = topView.id
        }
        return itemParams
    }

    fun setStartToStartOf(topView: View, itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        itemParams.startToStart = topView.id
        return itemParams
    }

    fun setEndToEndOf(topView: View, itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        itemParams.endToEnd = topView.id
        return itemParams
    }

    fun clearHorizontalConstraints(itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        // Pins both horizontal edges to the parent, which centres the item horizontally rather
        // than leaving it unconstrained.
        itemParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        itemParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        return itemParams
    }

    fun alignStartAndEndTo(itemParams: ConstraintLayout.LayoutParams, topView: View): ConstraintLayout.LayoutParams {
        itemParams.startToStart = topView.id
        itemParams.endToEnd = topView.id
        return itemParams
    }

    fun setWidth(setView: View, width: Int, itemParams: ViewGroup.LayoutParams) {
        itemParams.width = width
        setView.layoutParams = itemParams
    }

    fun setHeight(setView: View, height: Int, itemParams: ViewGroup.LayoutParams) {
        itemParams.height = height
        setView.layoutParams = itemParams
    }

    fun setMarginStartValue(value: Int, itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        itemParams.marginStart = value
        return itemParams
    }

    fun setMarginEndValue(value: Int, itemParams: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams {
        itemParams.marginEnd = value
        return itemParams
    }
}
