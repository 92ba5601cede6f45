/*
 * Draws a round outline, plus an optional thin light-grey ring at its outer edge, as a custom
 * view. Width, colour and the shadow flag come from XML attributes or from set. onDraw rebuilds
 * the paint and bounds from these fields on every draw, so new values show on the next draw.
 */
package com.selnetor.scrm.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R

class HeadRing @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var ringWidth = 0
    private var isShadow: Boolean = false
    private var ringColor: Int = 0
    private val paint = Paint()
    private var rectF = RectF()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HeadRing)
        ringWidth = array.getDimension(R.styleable.HeadRing_ringWidth, SizeUtils.dp2px(2f).toFloat()).toInt()
        isShadow = array.getBoolean(R.styleable.HeadRing_isShadow, false)
        ringColor = array.getColor(R.styleable.HeadRing_ringColor, Color.parseColor("#ffffff"))
        array.recycle()
    }

    operator fun set(ringWidth: Int, isShadow: Boolean, ringColor: Int) {
        this.ringWidth = ringWidth
        this.isShadow = isShadow
        this.ringColor = ringColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val h = height
        val w = width

        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.color = ringColor
        paint.strokeWidth = ringWidth.toFloat()

        // The stroke is centred on the oval's edge, so an inset of ringWidth leaves half a stroke
        // of margin: on a 100px view with ringWidth 4 the oval spans 4..96 and the ink covers 2..6
        // from each side. A non-square view gives an ellipse.
        rectF.set(ringWidth.toFloat() + 0, ringWidth + 0f, w - ringWidth.toFloat(), h - ringWidth.toFloat())
        canvas.drawArc(rectF, 0f, 360f, false, paint)
        if (isShadow) {
            val shadow = SizeUtils.dp2px(1f).toFloat()
            paint.strokeWidth = shadow
            paint.color = Color.parseColor("#EAEAEA")
            // A 1dp stroke on an oval inset by 1dp, drawn last so it covers the outermost pixels
            // of the main ring.
            rectF.set(shadow, shadow, w - shadow, h - shadow)
            canvas.drawArc(rectF, 0f, 360f, false, paint)
        }
    }
}
