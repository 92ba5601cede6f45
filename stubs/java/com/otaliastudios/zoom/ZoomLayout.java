/*
 * Stands in for the zoom-and-pan container library (ZoomLayout) that holds the drawn automation flow
 * chart. One child, drawn scaled from its top-left corner; one finger pans it, two fingers pinch
 * the zoom (between 0.3 and 3). Only what the app calls: zoomTo.
 */
package com.otaliastudios.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout {
    private static final float MIN_ZOOM = 0.3f, MAX_ZOOM = 3f;
    private float zoom = 1f, panX, panY, lastX, lastY;
    private final ScaleGestureDetector scaler;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), false);
                return true;
            }
        });
    }

    /** Zooms the content to the given factor (clamped); animate is accepted and the change is immediate. */
    public void zoomTo(float zoom, boolean animate) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        apply();
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // the content keeps its own size, however large: the container shows the zoomed part
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChild(View child, int widthSpec, int heightSpec) {
        measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getX() - lastX) + Math.abs(ev.getY() - lastY) > 16;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaler.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
            panX += ev.getX() - lastX;
            panY += ev.getY() - lastY;
            apply();
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    private void apply() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        apply();
    }
}
