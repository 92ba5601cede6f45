/*
 * A full-screen popup that shows a four-column grid of TabItem entries under an animated add
 * button. showAtLocation turns the button to -45 degrees and slides the items up one after
 * another. closePopup turns the button back, slides the items out in reverse order and dismisses
 * the window when that animation ends. setDatas must be called before showAtLocation, and item
 * child clicks go to the listener passed to setOnclickListener.
 */
package com.selnetor.scrm.widgets.popup

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.RecyclerPopupAdapter
import com.selnetor.scrm.entity.TabItem

class BenchAddPopup : PopupWindow {
    private val adapter by lazy { RecyclerPopupAdapter() }
    private lateinit var addButton: ImageView
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context) : this(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, context)
    constructor(width: Int, height: Int, context: Context) : super(width, height) {
        val popView = LayoutInflater.from(context).inflate(R.layout.popup_bench_add, null)
        recyclerView = popView.findViewById(R.id.rv_content)
        addButton = popView.findViewById(R.id.ivAdd)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        popView.setBackgroundColor(Color.TRANSPARENT)
        contentView = popView
        // The add button and the background container both close with the animation rather than
        // dismissing at once.
        popView.findViewById<ImageView>(R.id.ivAdd).setOnClickListener { closePopup() }
        popView.findViewById<ConstraintLayout>(com.selnetor.im.R.id.container).setOnClickListener { closePopup() }
    }

    fun setOnclickListener(listener: BaseQuickAdapter.OnItemChildClickListener) {
        adapter.setOnItemChildClickListener(listener)
    }

    /**
     * Only showAtLocation reads this; if setDatas was never called, that read throws because the
     * property is uninitialized.
     */
    private lateinit var items: List<TabItem>

    fun setDatas(tabItems: List<TabItem>) {
        this.items = tabItems
    }

    /**
     * 设置展开动画效果
     */
    private val openButtonAnimation by lazy {
        val animation = RotateAnimation(0f, -45f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.repeatMode = Animation.INFINITE
        animation.duration = duration
        // fillAfter keeps the button at -45 degrees after the animation, so it stays turned while
        // the popup is open.
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation
    }

    /**
     * 设置收回动画效果
     */
    private val closeButtonAnimation by lazy {
        val animation = RotateAnimation(-45f, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        animation.repeatMode = Animation.INFINITE
        animation.duration = duration
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation
    }


    /**
     * The lazy animations read this only on first use, after construction has set it to 300.
     */
    val duration = 300L

    /**
     * 子控件进入动画
     */
    private val itemInAnimation by lazy {
        val set = AnimationSet(true)
        val animation = TranslateAnimation(
                // 从下方进入屏幕
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 2.5f,
                Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = duration
        animation.interpolator = DecelerateInterpolator()
        animation.startOffset = 0
        set.addAnimation(animation)
        set.duration = duration
        set
    }

    // 退出屏幕
    private val itemOutAnimation by lazy {
        val set = AnimationSet(true)
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 2.5f)
        animation.duration = duration
        animation.interpolator = DecelerateInterpolator()
        animation.startOffset = 0
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            // Dismisses when an item's slide-out ends, alongside the layout animation listener
            // that closePopup sets.
            override fun onAnimationEnd(p0: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        set.addAnimation(animation)
        set.duration = duration
        set.fillAfter = true
        set
    }

    /**
     * 为布局设置动画
     */
    private lateinit var controller: LayoutAnimationController

    private fun makeController(animationSet: AnimationSet, isDisMiss: Boolean): LayoutAnimationController {
        controller = LayoutAnimationController(animationSet)
        // Each child starts 0.1 of the animation's duration after the one before, which is 30ms
        // apart at 300ms. With 8 items the last one starts at 210ms and the whole animation lasts
        // 510ms.
        controller.setDelay(0.1f)
        if (isDisMiss)
            // Reverse order on close makes the last item leave first.
            controller.order = LayoutAnimationController.ORDER_REVERSE
        else controller.order = LayoutAnimationController.ORDER_NORMAL
        return controller
    }

    fun closePopup() {
        addButton.startAnimation(closeButtonAnimation)
        recyclerView.layoutAnimation = makeController(itemOutAnimation, true)
        // Rebinding the items lays the list out again, and that layout runs the layout animation
        // just set.
        adapter.notifyDataSetChanged()
        recyclerView.layoutAnimationListener = object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                dismiss()
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        addButton.startAnimation(openButtonAnimation)
        recyclerView.layoutAnimation = makeController(itemInAnimation, false)

        // Clears the dismiss listener left by an earlier closePopup; without this, opening again
        // would end by closing the window.
        recyclerView.layoutAnimationListener = null
        // toList gives the adapter its own copy, so later changes to the list passed to setDatas
        // do not reach the grid.
        adapter.setNewData(items.toList())
        recyclerView.scheduleLayoutAnimation()
    }
}
