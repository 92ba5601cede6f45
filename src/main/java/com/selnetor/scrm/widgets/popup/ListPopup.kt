/*
 * Shows a full-width popup that lists the given adapter's items in a white vertical list over a
 * translucent dark backdrop, placed directly below an anchor view. The constructor builds the view
 * tree once, so padding and dividers are added afterwards to the existing outer layout. Showing it
 * sizes the popup to fill the visible area under the anchor, and a click that reaches the backdrop
 * dismisses it.
 */
package com.selnetor.scrm.widgets.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.utils.SimpleDivider

class ListPopup @JvmOverloads constructor(private val mContext: Context, private val adapter: BaseQuickAdapter<*, BaseViewHolder>, private var contentHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT) : PopupWindow(mContext), View.OnClickListener {

    /**
     * Outer layout that holds the list and acts as the clickable backdrop; it is assigned in
     * initView, so the other methods need that call to have run first.
     */
    private lateinit var linearLayout: LinearLayout
    private var mActivity: Activity? = null

    init {
        initView()
    }

    fun initView() {
        val recyclerView = RecyclerView(mContext)
        linearLayout = LinearLayout(mContext)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(SimpleDivider(mContext.resources.getDimensionPixelSize(R.dimen.dp_1), mContext.resources.getColor(R.color.res_colorDivider)))
        recyclerView.adapter = adapter
        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundColor(Color.parseColor("#40000000"))
        // The list is added at index 0 here; showHeaderFooterDivider depends on that position.
        linearLayout.addView(recyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight))
        GoLog.debug("ListPopup", adapter.itemCount.toString())

        contentView = linearLayout
        // Clicks that reach the outer layout run onClick, which dismisses the popup.
        linearLayout.setOnClickListener(this)
        width = SizeUtils.getScreenWidth()
        // Focusable, with a background set, lets the popup take key input such as back.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (mContext is Activity) {
            mActivity = mContext
        }

    }

    override fun onClick(v: View) {
        try {
            // A failure while dismissing is only logged, so a tap never crashes.
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Children start as [list]; inserting at 0 gives [divider, list], then inserting at 2 gives
     * [divider, list, divider], so calling it a second time would misplace the dividers.
     */
    fun showHeaderFooterDivider() {
        val divider1 = View(mContext)
        divider1.setBackgroundColor(mContext.resources.getColor(R.color.divider))
        linearLayout.addView(divider1, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1f)))
        val divider2 = View(mContext)
        divider2.setBackgroundColor(mContext.resources.getColor(R.color.divider))
        linearLayout.addView(divider2, 2, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1f)))
    }


    /**
     * All four values are pixel paddings on the backdrop, so the list is inset while the backdrop
     * still spans the full width.
     */
    fun setMarginLeft(marginLeft: Int, paddingMiddle: Int, paddingEnd: Int, paddingBottom: Int) {
        linearLayout.setPadding(marginLeft, paddingMiddle, paddingEnd, paddingBottom)
    }


    override fun showAsDropDown(anchor: View?) {
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)

            // Rect(left, top, right, bottom)
            val r = Rect()
            anchor.getWindowVisibleDisplayFrame(r)
            // 弹窗高度：锚点下方的可见区域高度 + 像素修正
            val height = r.bottom - r.top - (location[1] + anchor.height) + SizeUtils.getStatusBarHeight(anchor.context)
            setHeight(height)
            // A null anchor shows nothing.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.height)
        }
    }

}
