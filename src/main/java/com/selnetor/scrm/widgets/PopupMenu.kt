/*
 * Wraps an inflated layout in a focusable, wrap-content popup with a transparent background.
 * Clicks from every listed view id go to one shared listener, and setGone can hide single views
 * inside it.
 */
package com.selnetor.scrm.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

class PopupMenu(context: Context, @LayoutRes layoutId: Int, ids: IntArray, onClickListener: View.OnClickListener) : PopupWindow(context) {

    fun setGone(viewId: Int) {
        contentView.findViewById<View>(viewId).visibility = View.GONE
    }

    init {
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        contentView = view
        for (id in ids) {
            // An id missing from the layout makes findViewById return null, and this call then
            // throws.
            view.findViewById<View>(id).setOnClickListener(onClickListener)
        }
        isFocusable = true
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }
}
