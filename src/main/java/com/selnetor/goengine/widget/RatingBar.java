/*
 * Draws five five-pointed stars with partial fill and turns touches into whole-star ratings.
 * value, kept between 0 and 5, drives onDraw: each star is drawn grey, then its filled fraction is
 * clipped and drawn again in the on color. Touch handling runs only while the view is enabled,
 * rounds the x position up to a whole star, and calls the listener only when the value changes;
 * setStar updates without calling it. setmClickable switches this through the enabled state.
 */
package com.selnetor.goengine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分控件：5 颗星，可显示半星；可用（enabled）时点按或拖动按整星设置评分
 */
public class RatingBar extends View {

    /**
     * 评分改变的监听，只在用户操作时回调
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * One paint and one path are reused for every star.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Converted to pixels from the density at construction: 16dp per star and 4dp between stars.
     */
    private final float starSize;
    private final float spacing;
    /**
     * Current rating from 0 to 5; setStar may leave a fraction, touches store whole numbers.
     */
    private float value;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 16 * density;
        spacing = 4 * density;
    }

    /**
     * 设置评分（0 到 5，超出范围时取边界值），不回调监听
     */
    public void setStar(float star) {
        // Clamps the input: 7 gives 5, -1 gives 0, and 3.5 stays 3.5 and draws a half star.
        value = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /**
     * 是否允许点按改变评分（false 时只显示）
     */
    public void setmClickable(boolean clickable) {
        setEnabled(clickable);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content is five stars plus four gaps: at density 2 that is 5*32 + 4*8 = 192 px wide and
        // 32 px tall before padding, then resolveSize applies the parent's spec.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i starts one star plus one gap further right than star i-1.
            float left = getPaddingLeft() + i * (starSize + spacing);
            buildStar(left, getPaddingTop());
            paint.setColor(COLOR_OFF);
            canvas.drawPath(star, paint);
            // Fraction of star i to fill: with value 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float filled = Math.max(0, Math.min(1, value - i));
            if (filled > 0) {
                canvas.save();
                // The clip keeps only the left part of the star, so 0.5 fills its left half; save
                // and restore keep the clip from affecting later stars.
                canvas.clipRect(left, getPaddingTop(), left + starSize * filled, getPaddingTop() + starSize);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Rebuilds the shared path for one star box: ten points at 36 degree steps starting straight
     * up, alternating the outer radius (half the box) and an inner radius of 0.4 of it.
     */
    private void buildStar(float left, float top) {
        star.reset();
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        // Down, move and up all set the rating, so dragging updates it live; other actions get the
        // default handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star owns one star width plus a gap. At density 2 the cell is 40 px, so x from
            // 1 to 40 gives 1, x of 50 gives ceil(1.25) = 2, x of 0 or less gives 0, and anything
            // past 160 is clamped to 5.
            int rating = (int) Math.ceil(x / (starSize + spacing));
            rating = Math.max(0, Math.min(STAR_COUNT, rating));
            // The int is compared with the float value, so a fractional value from setStar never
            // equals a touch rating and gets replaced.
            if (rating != value) {
                value = rating;
                invalidate();
                if (listener != null) {
                    listener.onRatingChange(value);
                }
            }
            // performClick on up lets click listeners and accessibility services see the tap.
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            // Returning true for down keeps the later move and up events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
