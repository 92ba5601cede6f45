/*
 * Custom view that draws an animated logo: three colored paths from a PathsDrawable spin about the
 * center while loading, and a filled path plus a circle in the first color are revealed left to
 * right when loading finishes. The degree, hook and scale fields are read in onDraw, and their
 * setters invalidate, so every animator frame redraws. startLoading resets state and starts the
 * endless rotation; finishLoading stops it, zeroes the angle and plays the hook animation.
 * Animations stop when the view leaves its window.
 */
package com.selnetor.gores.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.selnetor.gores.R;
import com.scwang.smartrefresh.layout.internal.pathview.PathsDrawable;

/**
 * 卡通形象
 */

public class LogoView extends View {
    private Drawable  pathsDrawable;
    private Paint     paint;
    private Path      path;
    private RectF     clipBounds;

    /**
     * scale starts at 0, so the canvas collapses to a point and nothing shows until startLoading,
     * finishLoading or setScale sets it.
     */
    private float            scale;
    private float            degree;
    /**
     * Reveal fraction of the hook from 0 to 1; at 0 the clip has zero width and the hook is
     * hidden.
     */
    private float            hook;
    private int[]            colors = new int[]{Color.parseColor("#19C167"), Color.parseColor("#28A3FC"), Color.parseColor("#FFA82E")};
    private ObjectAnimator   rotateAnimator;
    private ObjectAnimator   hookAnimator;
    private boolean          pathBuilt;

    public LogoView(Context context) {
        super(context);
        initialize(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        boolean autoPlay = false;
        if (attrs != null) {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.LogoView);
            try {
                autoPlay = typedArray.getBoolean(R.styleable.LogoView_auto_play, false);
            } finally {
                typedArray.recycle();
            }
        }

        //创建paintsDrawable
        PathsDrawable paintsDrawable = new PathsDrawable();
        paintsDrawable.parserPaths(new String[]{" M 10.37 231.91 C 9.61 227.57 14.84 224.45 18.49 226.50 C 21.06 227.66 21.34 230.74 21.92 233.15 C 28.94 267.14 46.67 298.43 70.66 323.33 C 80.73 333.69 91.55 343.49 103.86 351.14 C 138.39 373.16 178.93 386.33 220.02 386.67 C 254.66 387.03 289.80 377.04 317.63 356.08 C 295.65 377.46 267.90 392.98 237.95 399.77 C 203.08 407.85 165.97 404.22 132.72 391.31 C 122.65 387.26 112.55 383.19 103.07 377.87 C 76.58 363.27 53.91 341.84 37.82 316.22 C 21.89 290.97 12.22 261.73 10.37 231.91 Z", " M 110.37 34.37 C 137.70 17.47 169.91 8.83 202.00 9.09 C 240.22 9.31 278.12 21.82 309.44 43.62 C 312.67 46.08 316.24 48.19 319.04 51.16 C 321.26 54.44 317.90 59.27 314.05 58.47 C 312.28 57.86 310.71 56.84 309.10 55.91 C 281.90 40.08 250.57 30.92 218.99 31.29 C 187.78 31.51 156.75 41.36 131.09 59.12 C 103.14 78.31 81.73 106.21 68.40 137.23 C 55.26 167.78 50.44 202.01 55.63 234.92 C 60.25 265.01 73.32 293.77 93.17 316.88 C 106.67 332.69 123.19 345.84 141.43 355.80 C 108.98 342.81 80.35 320.35 60.27 291.71 C 40.93 264.32 29.43 231.49 27.35 198.03 C 25.13 164.12 32.75 129.66 49.03 99.83 C 63.39 73.23 84.55 50.19 110.37 34.37 Z", " M 381.79 114.98 C 380.48 109.88 385.94 105.14 390.85 106.45 C 394.97 107.29 396.31 111.73 398.16 114.93 C 422.52 161.27 427.49 217.16 412.33 267.22 C 400.52 312.44 372.34 353.27 333.81 379.82 C 317.30 391.33 298.90 400.07 279.63 405.83 C 268.93 408.80 257.98 410.74 247.01 412.39 C 261.10 404.79 275.14 397.06 289.03 389.10 C 314.86 370.92 336.81 347.50 354.20 321.18 C 370.61 296.18 383.28 268.40 388.94 238.93 C 392.35 220.49 393.34 201.65 392.66 182.93 C 391.56 159.96 387.15 137.30 381.79 114.98 Z"});
        // The same three colors go to the drawable; colors[0] also paints the hook.
        paintsDrawable.parserColors(new int[]{colors[0], colors[1], colors[2]});
        pathsDrawable = paintsDrawable;

        hook = 0;
        scale = degree = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(colors[0]);

        path = new Path();
        clipBounds = new RectF();


        // ObjectAnimator calls setDegree by name through reflection; one turn from 0 to 360 takes
        // 600 ms and repeats without end at constant speed.
        rotateAnimator = ObjectAnimator.ofFloat(this, "degree", 0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        hookAnimator = ObjectAnimator.ofFloat(this, "hook", 0, 1);
        hookAnimator.setInterpolator(new AccelerateInterpolator());
        hookAnimator.setDuration(500);

        if (autoPlay) {
            startLoading();
        }
    }

    public void setScale(float v) {
        scale = v;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    @Keep
    public void setDegree(float v) {
        degree = v;
        invalidate();
    }

    public float getHook() {
        return hook;
    }

    @Keep
    public void setHook(float v) {
        hook = v;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        canvas.save();
        {
            canvas.scale(scale, scale, w / 2f, h / 2f);

            // The hook is drawn before the rotation is applied, so it stays upright while the
            // paths spin.
            drawHook(canvas, w, h);

            canvas.rotate(degree, w / 2f, h / 2f);

            drawPathsDrawable(canvas, w, h);
        }
        canvas.restore();
    }

    private void drawPathsDrawable(Canvas canvas, int w, int h) {
        pathsDrawable.setBounds(0, 0, w, h);
        pathsDrawable.draw(canvas);
    }

    private void drawHook(Canvas canvas, int w, int h) {
        canvas.save();
        {
            // Clip width grows with hook: at hook 0.5 on a 240-pixel-wide view, only x from 0 to
            // 120 is drawn.
            clipBounds.set(0, 0, w * hook, h);
            canvas.clipRect(clipBounds);
            if (!pathBuilt) {
                // Coordinates are in 24ths of the view size, taken from the first draw and not
                // rebuilt if the size later changes; for 240 by 240 the start point is (64, 102).
                path.moveTo(6.4f * w / 24, 10.2f * h / 24);
                path.lineTo(w / 2f, 12.5f * h / 24);
                path.quadTo(13.0f * w / 24, 13.0f * h / 24, 13.5f * w / 24, h / 2f);
                path.lineTo(22.0f * w / 24, 0.5f * h / 24);
                path.quadTo(22.4f * w / 24, 0.0f * h / 24, 22.5f * w / 24, 0.5f * h / 24);
                path.lineTo(15.0f * w / 24, 18.0f * h / 24);
                path.quadTo(13.7f * w / 24, 19.8f * h / 24, w / 2f, 18.0f * h / 24);
                path.lineTo(6.2f * w / 24, 10.4f * h / 24);
                path.quadTo(6.0f * w / 24, 10.0f * h / 24, 6.4f * w / 24, 10.2f * h / 24);
                path.close();
                pathBuilt = true;
            }
            // The circle drops as the hook grows: on a 240-pixel-tall view its center y moves from
            // 50 at hook 0 to 90 at hook 1, and at 240 width its radius is 17.5.
            canvas.drawCircle(w / 2f, h * (5 + 4 * hook) / 24, 7f * w / 96, paint);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the endless rotation from running after the view is detached.
        stopAnimations();
    }

    public void startLoading() {
        hook = degree = 0;
        scale = 1;

        // Starts only when not already rotating, so repeated calls leave a running rotation alone.
        if (!rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator.start();
        }
    }

    public void finishLoading() {
        hook = 0;
        scale = 1;

        // Only a running rotation triggers the hook; calling this while idle sets scale to 1 but
        // leaves the hook hidden at 0.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
            rotateAnimator.cancel();

            // degree is zeroed directly, without invalidate, so the next frame, driven by the hook
            // animator, draws the paths at their starting angle while hook goes from 0 to 1 over
            // 500 ms.
            degree = 0;
            hookAnimator.start();
        }
    }

    public void stopAnimations() {
        if (rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if (hookAnimator.isRunning()) {
            hookAnimator.cancel();
        }
    }
}
