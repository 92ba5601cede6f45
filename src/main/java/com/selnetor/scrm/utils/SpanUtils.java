/*
 * Holds a span that applies a given Typeface whenever text is drawn or measured, faking bold and
 * italic for styles the previous typeface had and the new one lacks.
 */
package com.selnetor.scrm.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span 帮助类
 *
 */
public final class SpanUtils {

    /**
     * 行分隔符
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 使用自定义 Typeface 的 Span
     */
    @SuppressLint("ParcelCreator")
    class CustomTypefaceSpan extends TypefaceSpan {
        private Typeface typeface;

        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeface(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeface(paint, typeface);
        }

        private void applyTypeface(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // want keeps the old style bits missing from tf: an old BOLD_ITALIC (3) with an ITALIC
            // tf gives 1, so bold is faked while the italic comes from tf.
            int want = oldStyle & (~tf.getStyle());
            if ((want & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((want & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.getShader();
            paint.setTypeface(tf);
        }

        protected CustomTypefaceSpan(Typeface typeface) {
            // A null family is passed because the overrides above apply the typeface directly.
            super((String) null);
            this.typeface = typeface;
        }
    }

}
