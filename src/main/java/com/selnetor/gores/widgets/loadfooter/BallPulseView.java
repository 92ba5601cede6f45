/*
 * Draws three dots in a row and, while animating, enlarges and recolors one dot at a time in turn.
 * startAnim runs an endless linear animator from 0 to 3 over 900 ms and stores its value in phase;
 * onDraw highlights the dot whose index equals the integer part of phase. stopAnim cancels and
 * drops the animator, which is also what isAnimating reports, and detaching from the window calls
 * it too.
 */
package com.selnetor.gores.widgets.loadfooter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载更多时的三个跳动的圆点：动画中依次放大并显示动画色，停止时为常规色
 */
public class BallPulseView extends View {

    private static final int BALL_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius of 4dp and gap of 6dp in pixels; each dot's cell is sized for its enlarged 1.5x
     * radius.
     */
    private final float radius;
    private final float spacing;
    private int normalColor = Color.parseColor("#EEEEEE");
    private int animatingColor = Color.parseColor("#E0E0E0");
    private ValueAnimator animator;
    /**
     * Animated position from 0 to 3 whose integer part picks the active dot; stopAnim sets -1.
     */
    private float phase;

    public BallPulseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 6 * density;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    public void startAnim() {
        // A running animator is kept, so repeated starts do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Each dot is active for a third of the 900 ms cycle: phase 0 to 1 is dot 0, 1 to 2 dot 1,
        // 2 to 3 dot 2.
        animator = ValueAnimator.ofFloat(0, BALL_COUNT);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // -1 matches no dot index, and onDraw also checks animator, so every dot is drawn normal
        // after a stop.
        phase = -1;
        invalidate();
    }

    public boolean isAnimating() {
        // True from startAnim until stopAnim, since only stopAnim clears the field.
        return animator != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 8 px and the cell 2*8*1.5 = 24 px, so the width is 3*24 +
        // 2*12 = 96 px and the height 24 px; padding is not added.
        int width = (int) (BALL_COUNT * 2 * radius * 1.5f + (BALL_COUNT - 1) * spacing);
        int height = (int) (2 * radius * 1.5f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = 2 * radius * 1.5f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < BALL_COUNT; i++) {
            boolean active = animator != null && (int) phase == i;
            float scale = active ? 1.5f : 1f;
            paint.setColor(active ? animatingColor : normalColor);
            // Dots are centered in their cells, with cell i starting i cells and i gaps from the
            // left edge.
            float cx = cellWidth / 2 + i * (cellWidth + spacing);
            canvas.drawCircle(cx, cy, radius * scale, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        stopAnim();
        super.onDetachedFromWindow();
    }
}
