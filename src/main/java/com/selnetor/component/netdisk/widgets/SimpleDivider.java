/*
 * Adds a solid colored strip of fixed height below list items. getItemOffsets reserves the space
 * under every item, and onDraw paints into that space beneath each attached child except the last
 * one.
 */
package com.selnetor.component.netdisk.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recyclerview分割线
 */

public class SimpleDivider extends RecyclerView.ItemDecoration {

    private int   dividerHeight;//分割线高度
    private Paint dividerPaint;//画笔

    /**
     * 线性分割线
     *
     * @param dividerHeight 分割线高度
     */
    public SimpleDivider(int dividerHeight, @ColorInt int dividerColor) {
        this.dividerHeight = dividerHeight;

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The strip spans the list width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short of the count, so with 3 children strips are drawn under indexes 0 and 1
        // only.
        for (int index = 0; index < childCount - 1; index++) {
            View childView = parent.getChildAt(index);

            c.drawRect(left, childView.getBottom(),
                    right, childView.getBottom() + dividerHeight,
                    dividerPaint);
        }
    }
}
