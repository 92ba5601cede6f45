package com.selnetor.scrm.other;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 添加item的间距
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 上下左右距离
     */
    private int left, top, right, bottom;
    /**
     * 是否排除第一条
     */
    private boolean excludeFirstTop;
    /**
     * 是否排除最后一条
     */
    private boolean excludeLastBottom;

    /**
     * @param top    上
     * @param left   左
     * @param right  右
     * @param bottom 下
     */
    public SpaceItemDecoration(int top, int left, int right, int bottom) {
        // Parameter order is top, left, right, bottom, not the field order.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Each item gets the same offsets, so neighbours are spaced bottom plus top.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置上下左右的间距
        outRect.top = top;
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        // Only the top is cleared; the first item keeps its side and bottom spacing.
        if (excludeFirstTop && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = 0;
        }
        if (excludeLastBottom && parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
            outRect.bottom = 0;
        }
    }
}
