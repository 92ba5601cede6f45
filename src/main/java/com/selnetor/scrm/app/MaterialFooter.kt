/*
 * Draws a load-more footer for SmartRefreshLayout as a centred circle view holding a
 * MaterialProgressDrawable spinner inside a FrameLayout. The refresh layout hands over its
 * RefreshKernel in onInitialized, starts the spinner in onStartAnimator, drives its visibility and
 * rotation through onStateChanged, and stops it in onFinish, whose return value sets the closing
 * delay. The noMoreData flag, changed only through setNoMoreData, gates all three, so the spinner
 * stays hidden once the list is exhausted. Colour setters return the footer for chaining and
 * forward the accent colour to the kernel when one is attached.
 */
package com.selnetor.scrm.app

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.support.annotation.ColorInt
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.selnetor.goengine.utils.ui.SizeUtils
import com.scwang.smartrefresh.header.internal.MaterialProgressDrawable
import com.scwang.smartrefresh.header.material.CircleImageView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.internal.ProgressDrawable
import com.scwang.smartrefresh.layout.internal.pathview.PathsDrawable

/**
 * progressView and mProgress are lateinit, but init assigns both through initView, so they are set
 * before any RefreshFooter callback can run.
 */
class MaterialFooter(context: Context) : FrameLayout(context), RefreshFooter {

    /**
     * 进度View
     */
    private lateinit var progressView: CircleImageView
    /**
     * 圆形动画
     */
    private lateinit var mProgress: MaterialProgressDrawable
    /**
     * getSpinnerStyle reports this value, and setPrimaryColors only acts when it equals
     * FixedBehind.
     */
    private var spinnerStyle = SpinnerStyle.Translate//默认列表拖动样式
    /**
     * Value that onFinish returns while more data can load; with noMoreData set, onFinish returns
     * 0 instead.
     */
    private var finishDelay = 500

    /**
     * Raw pixel padding, applied by onMeasure only when the height is not EXACTLY.
     */
    private var paddingTop = 20
    private var paddingBottom = 20
    /**
     * 主题色
     */
    private var primaryColor: Int = 0
    /**
     * 强调色
     */
    private var accentColor: Int = 0
    /**
     * 初始化时传给RefreshKernel的颜色
     */
    private var refreshColor: Int = 0
    /**
     * While true, onStartAnimator, onFinish and onStateChanged leave progressView untouched, so it
     * stays as setNoMoreData left it.
     */
    private var noMoreData = false
    /**
     * 进度图形和路径图形
     */
    private var progressDrawable: ProgressDrawable? = null
    private var pathsDrawable: PathsDrawable? = null
    /**
     * Kernel
     */
    private var refreshKernel: RefreshKernel? = null

    /**
     * 圆圈颜色  #FFFAFAFA
     */
    @ColorInt
    private val circleColor = -0x50506

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mProgress = MaterialProgressDrawable(context, this)
        mProgress.setBackgroundColor(circleColor)
        mProgress.setAlpha(0xFF)
        // The spinner cycles through these colours; setProgressColors replaces the whole set
        // later.
        mProgress.setColorSchemeColors(
            -0xff6634, -0xbbbc, -0x996700, -0x559934, -0x7800
        )
        // The circle view and the drawable background both take circleColor, so disc and fill
        // share one colour.
        progressView = CircleImageView(context, circleColor)
        progressView.animate().interpolator = LinearInterpolator()
        progressView.setImageDrawable(mProgress)
        // WRAP_CONTENT for both sides, so the circle keeps its own size and is centred.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        // 10dp above and below keep the circle clear of the footer edges.
        lp.topMargin = SizeUtils.dp2px(10f)
        lp.bottomMargin = SizeUtils.dp2px(10f)
        progressView.layoutParams = lp
        addView(progressView)
    }

    /**
     * 高度固定时去掉上下内边距
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(paddingLeft, 0, paddingRight, 0)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        // The padding must be set before super.onMeasure, or the measured size would use the
        // previous padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * The kernel is kept so later setAccentColor calls can repaint; this first request uses
     * refreshColor, which stays 0 unless setAccentColor ran before initialization.
     */
    override fun onInitialized(kernel: RefreshKernel, h: Int, extendHeight: Int) {
        refreshKernel = kernel
        refreshKernel!!.requestDrawBackgroundForFooter(refreshColor)
    }

    override fun onPulling(percent: Float, offset: Int, height: Int, extendHeight: Int) {}

    override fun onReleasing(percent: Float, offset: Int, height: Int, extendHeight: Int) {}

    override fun onReleased(layout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    /**
     * Falls back in order: progressDrawable, then the image drawable if Animatable, then a view
     * rotation of 36000 degrees over 100000 ms, which is 100 turns at 1000 ms each.
     */
    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {
        if (!noMoreData) {
            progressView.visibility = View.VISIBLE
            if (progressDrawable != null) {
                progressDrawable!!.start()
            } else {
                val drawable = progressView.drawable
                if (drawable is Animatable) {
                    (drawable as Animatable).start()
                } else {
                    progressView.animate().rotation(36000f).duration = 100000
                }
            }
        }
    }

    /**
     * Hides the spinner and returns finishDelay (500 by default) for the layout to wait; with
     * noMoreData it returns 0 and changes nothing.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) {
            if (progressDrawable != null) {
                progressDrawable!!.stop()
            } else {
                progressView.animate().rotation(0f).duration = 300
            }
            progressView.visibility = View.GONE
            return finishDelay
        }
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun setPrimaryColors(vararg colors: Int) {
        // Example: a single colour equal to -0x1 gives primary -0x99999a, any other single colour
        // gives primary -0x1, and with two or more colours the second becomes primary.
        if (spinnerStyle == SpinnerStyle.FixedBehind) {
            if (colors.isNotEmpty()) {
                // With a BitmapDrawable background, the first colour is not applied as accent, so
                // the kernel is not asked to paint over it.
                if (background !is BitmapDrawable) {
                    setAccentColor(colors[0])
                }
                if (colors.size > 1) {
                    setPrimaryColor(colors[1])
                } else {
                    setPrimaryColor(if (colors[0] == -0x1) -0x99999a else -0x1)
                }
            }
        }
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        // Only a real change acts: visibility is set to match, and the animation is stopped or
        // rotated back to 0 over 300 ms; the result is true either way.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData

            if (noMoreData) {
                progressView.visibility = View.GONE
            } else {
                progressView.visibility = View.VISIBLE
            }
            if (progressDrawable != null) {
                progressDrawable!!.stop()
            } else {
                progressView.animate().rotation(0f).duration = 300
            }
        }
        return true
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return spinnerStyle
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (!noMoreData) {
            when (newState) {
                RefreshState.None -> progressView.visibility = View.VISIBLE
                // This starts a view animation with the default duration; onFinish and
                // setNoMoreData rotate back to 0 when no progressDrawable is set.
                RefreshState.PullUpToLoad -> progressView.animate().rotation(180f)
                RefreshState.Loading -> progressView.visibility = View.GONE
                RefreshState.LoadReleased -> progressView.visibility = View.GONE
                RefreshState.Refreshing -> progressView.visibility = View.GONE
                else -> {
                }
            }
        }
    }


    /**************************************Public API***************************************************/

    /**
     * 设置原色调
     */
    fun setPrimaryColor(@ColorInt primaryColor: Int): MaterialFooter {
        // The colour is stored even when neither drawable exists, and the footer is returned for
        // chaining.
        this.primaryColor = primaryColor
        if (progressDrawable != null) {
            progressDrawable!!.setColor(primaryColor)
        }
        if (pathsDrawable != null) {
            pathsDrawable!!.parserColors(primaryColor)
        }
        return this
    }

    /**
     * 设置强调色
     */
    fun setAccentColor(@ColorInt accentColor: Int): MaterialFooter {
        this.accentColor = accentColor
        // refreshColor mirrors the accent so that a kernel attached later through onInitialized
        // paints the same colour; an already attached kernel is asked to repaint now.
        this.refreshColor = this.accentColor
        if (refreshKernel != null) {
            refreshKernel!!.requestDrawBackgroundForFooter(accentColor)
        }
        return this
    }

    /**
     * 设置 进度条颜色
     */
    fun setProgressColors(vararg colors: Int): MaterialFooter {
        // Replaces the scheme colours set in initView and returns the footer for chaining.
        mProgress.setColorSchemeColors(*colors)
        return this
    }

}
