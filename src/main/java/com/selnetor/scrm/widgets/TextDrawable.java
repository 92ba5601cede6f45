/*
 * Drawable whose size is set once in the constructor from the measured text plus padding on each
 * side. getIntrinsicWidth and getIntrinsicHeight report the current bounds. draw fills the bounds
 * with the optional rounded background and centers the text in them.
 */
package com.selnetor.scrm.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 文字标签图：圆角底色上的一段文字，边界按文字大小与内边距定好，可直接放进 TextView 的复合图
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private final int padding;
    private final RectF rect = new RectF();

    /**
     * @param textSize 文字大小（px）
     * @param bgColor  底色，0 为无底色
     * @param radius   圆角（px）
     * @param padding  内边距（px）
     */
    public TextDrawable(String text, int textSize, int textColor, int bgColor, int radius, int padding) {
        // Null text is drawn as no text.
        this.text = text == null ? "" : text;
        this.radius = radius;
        this.padding = padding;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bgPaint.setColor(bgColor);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Both sizes are rounded up before padding is added, e.g. text measuring 40.3 px with
        // padding 6 gives width 53.
        int width = (int) Math.ceil(textPaint.measureText(this.text)) + padding * 2;
        // Height spans ascent to descent, the font's full line box rather than the glyphs' own
        // height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding * 2;
        // Setting bounds here lets the drawable be used without a setBounds call; a later
        // setBounds changes both the drawn area and the reported intrinsic size.
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (bgPaint.getColor() != 0) {
            canvas.drawRoundRect(rect, radius, radius, bgPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Puts the middle of ascent-to-descent on the rect's center; ascent is negative, so ascent
        // -30, descent 8 and centerY 25 give a baseline of 36.
        float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the text leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
