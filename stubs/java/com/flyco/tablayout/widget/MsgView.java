/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout): MsgView, a badge TextView on a rounded background in the
 * colour set by setBackgroundColor, optionally a circle (width = height) or a pill (radius = half the height).
 */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private final GradientDrawable shape = new GradientDrawable();
    private boolean radiusHalfHeight;
    private boolean widthHeightEqual;
    private int strokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the library MsgView's own XML attributes, such as its colours,
     * corners and stroke.
     */
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        radiusHalfHeight = isRadiusHalfHeight;
        requestLayout();
    }

    public void setIsWidthHeightEqual(boolean isWidthHeightEqual) {
        widthHeightEqual = isWidthHeightEqual;
        requestLayout();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        // Here the stroke takes the current text colour, while the library's MsgView keeps a
        // separate stroke colour.
        shape.setStroke(width, getCurrentTextColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthHeightEqual) {
            int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(side, side);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shape.setCornerRadius(radiusHalfHeight || widthHeightEqual ? h / 2f : 0f);
    }
}
