/*
 * Fills the view with two shapes split by a slanted line, the upper one in upColor and the lower
 * one in downColor. The line's ends sit leftHeight and rightHeight above the bottom edge. Both
 * shapes are rebuilt in the shared path on each draw, which is reset between them.
 */
package com.selnetor.scrm.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R

class TwoSquaresView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private val path = Path()

    private var leftHeight = 0f
    private var rightHeight = 0f
    private var upColor = 0
    private var downColor = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TwoSquaresView)
        leftHeight = array.getDimension(R.styleable.TwoSquaresView_leftHeight, 0f)
        rightHeight = array.getDimension(R.styleable.TwoSquaresView_rightHeight, SizeUtils.dp2px(50f).toFloat())
        upColor = array.getColor(R.styleable.TwoSquaresView_upSquareColor, Color.parseColor("#4894E9"))
        downColor = array.getColor(R.styleable.TwoSquaresView_downSquareColor, Color.parseColor("#ffffff"))
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height
        val w = width
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = upColor

        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(w.toFloat(), 0f)
        // Example with h 200px, leftHeight 0 and rightHeight 150px: the upper shape has corners
        // (0,0), (w,0), (w,50) and (0,200).
        path.lineTo(w.toFloat(), h - rightHeight)
        path.lineTo(0f, h - leftHeight)
        path.close()
        canvas.drawPath(path, paint)

        paint.color = downColor

        path.reset()
        path.moveTo(0f, h.toFloat())
        // The contour starts at this last moveTo, so close returns here. The lower shape is the
        // triangle (0,h-leftHeight), (w,h-rightHeight), (w,h), which in the example is (0,200),
        // (w,50), (w,200).
        path.moveTo(0f, h - leftHeight)
        path.lineTo(w.toFloat(), h - rightHeight)
        path.lineTo(w.toFloat(), h.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
