/*
 * Shows the rows of a given adapter in a popup as wide as the screen, placed just below an anchor
 * view over a translucent dark backdrop that closes the popup when tapped. The constructor builds
 * a vertical LinearLayout holding one RecyclerView bound to the adapter, and sets it as the
 * content view. addDividers and setContentPadding change that same layout afterwards.
 * showAsDropDown sizes the popup to run from the anchor's bottom edge down the visible frame, then
 * shows it.
 */
package com.selnetor.scrm.ui.sell.contacts

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.utils.SimpleDivider

class ListPopupWindow(private val context: Context, private var adapter: BaseQuickAdapter<*, BaseViewHolder>) :
        PopupWindow(context), View.OnClickListener {

    private var activity: Activity? = null
    /**
     * The popup's content view: addDividers and setContentPadding change it, and its click
     * listener dismisses the popup.
     */
    private val layout = LinearLayout(context)

    init {
        width = SizeUtils.getScreenWidth()
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (context is Activity) {
            activity = context
        }
        val recyclerView = RecyclerView(context)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SimpleDivider(context.resources.getDimensionPixelSize(R.dimen.dp_1), context.resources.getColor(R.color.dividing)))
            // The qualified name is needed because a plain adapter inside with(recyclerView) would
            // mean the RecyclerView's own property.
            adapter = this@ListPopupWindow.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        with(layout) {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#40000000"))
            // The list matches the parent's width and wraps its height, so the part of the layout
            // below the last row shows only the translucent backdrop.
            addView(recyclerView, FrameLayout.LayoutParams(-1, -2))
        }
        GoLog.debug("ListPopupWindow", recyclerView.adapter?.itemCount.toString())
        contentView = layout
        // Taps on the layout outside the list rows reach onClick and close the popup.
        layout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The top line goes in at index 0, which shifts the list to index 1, so index 2 is just after
     * the list: [list] becomes [top, list] and then [top, list, bottom].
     */
    fun addDividers() {
        val mLineTop = View(context)
        mLineTop.setBackgroundColor(context.resources.getColor(R.color.divider))
        layout.addView(mLineTop, 0, FrameLayout.LayoutParams(-1, SizeUtils.dp2px(1f)))
        val mLineBottom = View(context)
        mLineBottom.setBackgroundColor(context.resources.getColor(R.color.divider))
        layout.addView(mLineBottom, 2, FrameLayout.LayoutParams(-1, SizeUtils.dp2px(1f)))
    }

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        layout.setPadding(left, top, right, bottom)
    }

    override fun showAsDropDown(anchor: View?) {
        // A null anchor shows nothing.
        anchor ?: return
        val autoLoc = IntArray(2)
        //获取viewtree中元素相对于viewtree所在区域的位置
        anchor.getLocationInWindow(autoLoc)
        val drawingRectR = Rect()
        //获取当前窗口的可见显示区域
        anchor.getWindowVisibleDisplayFrame(drawingRectR)
        // For example, with the visible frame spanning 0 to 1920, an anchor at y 300 that is 100
        // high, and a 60 px status bar, the height is 1920 - 0 - 400 + 60 = 1580.
        height = drawingRectR.bottom - drawingRectR.top - (autoLoc[1] + anchor.height) + SizeUtils.getStatusBarHeight(anchor.context)

        // The y value is the anchor's bottom edge in window coordinates, taken from
        // getLocationInWindow, and x is 0 with no gravity.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, autoLoc[1] + anchor.height)
    }

}
