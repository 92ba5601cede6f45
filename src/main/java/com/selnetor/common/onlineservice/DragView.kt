package com.selnetor.common.onlineservice

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.selnetor.goengine.utils.ui.SPUtils
import kotlin.math.abs
import kotlin.math.max

/**
 * description：可拖拽
 */
abstract class DragView : RelativeLayout, View.OnTouchListener {


    companion object {}

    constructor(context: Context, layoutID: Int, width: Int, height: Int) :
            this(context, LayoutInflater.from(context).inflate(layoutID, null), width, height)

    constructor(context: Context, view: View, width: Int, height: Int) : super(context) {
        val params = LayoutParams(width, height)
        params.addRule(ALIGN_PARENT_RIGHT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        // 从配置中获取x，y
        val x = SPUtils.getInstance().getInt("chatting_right", -1)
        val y = SPUtils.getInstance().getInt("chatting_bottom", -1)
        if (x != -1 && y != -1) {
            params.rightMargin = x
            params.bottomMargin = y
        } else {
            val array = defaultRightAndBottom
            params.rightMargin = array[0]
            params.bottomMargin = array[1]
        }
        addView(view, params)
        view.setOnTouchListener(this)
    }

    open val defaultRightAndBottom: IntArray
        get() = intArrayOf(0, 0)

    private val view: View by lazy {
        getChildAt(0)
    }

    private var isChildTouch: Boolean = false
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * 状态：0：DOWN  1：UP  2：MOVE  3：初始状态，其余取自 MotionEvent 的动作
     */
    private var curState = 3

    private fun dragTo(moveX: Int, moveY: Int) {
        var left = moveX + view.width / 2
        var top = moveY + view.height / 2
        val right = left - view.width
        val bottom = top - view.height
        if (left > width) {
            left = width
        } else if (right < 0) {
            left = view.width
        }

        if (top > height) {
            top = height
        } else if (bottom < 0) {
            top = view.height
        }
        placeViewAt(left, top)

    }

    /**
     * 摆放视图
     */
    fun placeViewAt(left: Int, top: Int) {
        getChildAt(0).layout(left - view.width, top - view.height, left, top)
        SPUtils.getInstance().put("chatting_right", width - left)
        SPUtils.getInstance().put("chatting_bottom", height - top)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isChildTouch) {
                    lastX = event.rawX
                    lastY = event.rawY
                    curState = MotionEvent.ACTION_DOWN
                    isChildTouch = false
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {

                if (curState == MotionEvent.ACTION_DOWN) {
                    val absX = abs(event.rawX - lastX)
                    val absY = abs(event.rawY - lastY)
                    if (max(absX, absY) < ViewConfiguration.get(context).scaledTouchSlop) {
                        return false
                    }
                }
                curState = MotionEvent.ACTION_MOVE
                dragTo(event.x.toInt(), event.y.toInt())
                return false
            }

            MotionEvent.ACTION_UP -> {
                if (curState == MotionEvent.ACTION_DOWN) {
                    performClick()
                }
                curState = MotionEvent.ACTION_UP

            }

            else -> {
                curState = event.action
            }
        }
        return false
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            isChildTouch = true
        }
        return false
    }

}
