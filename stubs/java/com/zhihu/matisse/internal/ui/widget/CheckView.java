/* Stand-in for Matisse (com.zhihu.matisse): CheckView, a round check box drawn empty or filled with a tick. */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean countable;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepted here even on a countable box. Matisse's CheckView throws IllegalStateException in
     * that case and expects setCheckedNum, which this stub does not have.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /** Countable boxes would show a number instead of a tick; the app turns counting off. */
    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = r / 6;
        paint.setStrokeWidth(stroke);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? 0xFF1E88E5 : 0xFFFFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - stroke, paint);
        if (checked && !countable) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            Path tick = new Path();
            tick.moveTo(getWidth() / 2f - r * 0.45f, getHeight() / 2f);
            tick.lineTo(getWidth() / 2f - r * 0.1f, getHeight() / 2f + r * 0.35f);
            tick.lineTo(getWidth() / 2f + r * 0.45f, getHeight() / 2f - r * 0.3f);
            canvas.drawPath(tick, paint);
        }
    }
}
