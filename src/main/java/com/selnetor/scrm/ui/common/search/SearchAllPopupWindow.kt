/*
 * Shows a caller-supplied adapter's list as a dropdown popup. The constructor wraps a white,
 * vertical RecyclerView in a padded LinearLayout and sizes the window once from that layout's
 * measured size. It then applies a bubble background. A click on the container dismisses the
 * popup, and showAsDropDown aligns the popup to the anchor's end edge.
 */
package com.selnetor.scrm.ui.common.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R

class SearchAllPopupWindow(private val context: Context, private var adapter: BaseQuickAdapter<*, BaseViewHolder>) : PopupWindow(context), View.OnClickListener {
    private val layout: LinearLayout
    private var activity: Activity? = null

    init {
        layout = LinearLayout(context)

        val recyclerView = RecyclerView(context)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setBackgroundColor(Color.WHITE)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The margins keep the white list inset inside the bubble drawable, with extra room at the
        // top.
        layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        layoutParams.marginStart = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        layoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        layout.addView(recyclerView, layoutParams)
        layout.setPadding(SizeUtils.dp2px(4f), SizeUtils.dp2px(4f), SizeUtils.dp2px(4f), SizeUtils.dp2px(4f))
        layout.orientation = LinearLayout.VERTICAL
        // A transparent container lets the bubble background set on the window show around the
        // list.
        layout.setBackgroundColor(0)
        // Clicks on the container area outside the list, meaning its padding and margins, close
        // the popup through onClick.
        layout.setOnClickListener(this)


        // Logs how many items the adapter holds when the window is built.
        GoLog.debug("SearchAllPopupWindow", (recyclerView.adapter as RecyclerView.Adapter<*>).itemCount.toString())

        contentView = layout

        // Measure unconstrained so the popup wraps its content
        contentView.measure(0, 0)
        // Width and height are fixed here, so later changes to the adapter's contents do not
        // resize the popup.
        width = contentView.measuredWidth
        height = contentView.measuredHeight

        setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_bubble_popup_white))
        isFocusable = true
        // activity stays null whenever the popup is built from a non-Activity context.
        if (context is Activity) {
            activity = context
        }

    }

    override fun onClick(v: View) {
        try {
            // Any exception thrown while dismissing is printed and swallowed, so a click never
            // crashes the caller.
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The gravity overload of showAsDropDown needs API 19, which is why the NewApi lint check is
     * suppressed.
     */
    @SuppressLint("NewApi")
    override fun showAsDropDown(anchor: View?) {
        // A null anchor shows nothing at all.
        anchor?.let {
            super.showAsDropDown(it, 0, 0, Gravity.END)
        }
    }
}
