/*
 * Single-line text view that, when its text would wrap, draws the text itself, cut short with a
 * custom end marker, instead of using the platform ellipsis. onDraw asks setLastIndexForLimit
 * whether a StaticLayout at the content width needs more than one line. If so, drawTitle measures
 * growing prefixes one character at a time until the next one would exceed the width left after
 * the marker, then draws that prefix plus the marker.
 */
package com.selnetor.scrm.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

public class CustomEndTextView extends AppCompatTextView {
    public CustomEndTextView(Context context) {
        super(context);
        init();
    }
    public CustomEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CustomEndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int mViewWidth = 0;

    /**
     * Suffix appended after truncation; setEndText replaces it for the next draw.
     */
    private String endText = "...";
    public void setEndText(String endText) {
        this.endText = endText;
    }

    private void init() {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence title = getText();
        if (title != null && setLastIndexForLimit()) {
            drawTitle(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawTitle(Canvas canvas) {
        String title = getText().toString();

        //需要的长度
        mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        //实际长度
        float titleWidth = getPaint().measureText(title);
        if (titleWidth > mViewWidth) {
            int start = 0;

            float endTextWidth = getPaint().measureText(endText);
            float maxWidth = (mViewWidth - endTextWidth);
            // For a 100px content width and a 12px marker, the loop stops at the first prefix
            // wider than 88px and keeps the characters before it.
            for (int j = start; j < title.length(); j++) {
                float width = getPaint().measureText(title.substring(start, j + 1));
                if (width > maxWidth) {
                    title = title.substring(start, j) + endText;
                    break;
                }
            }

            // The baseline sits a fixed 13 above the bottom padding edge, and the text starts at
            // the left padding.
            float y = getMeasuredHeight() - getPaddingBottom() - 13;
            canvas.drawText(title, getPaddingLeft(), y, getPaint());
        } else {
            super.onDraw(canvas);
        }
    }

    private boolean setLastIndexForLimit() {
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The layout wraps at the content width, so more than one line means the text does not fit
        // on one line.
        StaticLayout layout = new StaticLayout(getText(), getPaint(), viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (layout.getLineCount() > 1) {
            return true;
        } else {
            return false;
        }
    }
}
