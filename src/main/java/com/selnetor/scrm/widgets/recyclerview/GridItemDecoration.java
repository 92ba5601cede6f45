/*
 * Spaces grid cells in a RecyclerView. Each item gets a left gap unless it starts a row, and a top
 * gap unless it is in the first row. Right and bottom offsets stay zero, so the grid has no outer
 * margin.
 */
package com.selnetor.scrm.widgets.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    //间隙
    private int space;
    /**
     * leftSpace and topSpace are recomputed for each item in getItemOffsets, so between calls they
     * hold only the last item's values.
     */
    private int leftSpace;
    private int topSpace;
    private int rightSpace;
    private int bottomSpace;
    private int spanCount;

    public GridItemDecoration(int space, int spanCount) {
        this.leftSpace = space;
        this.topSpace = space;
        this.rightSpace = 0;
        this.bottomSpace = 0;
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position modulo spanCount gives the column, counting every item as one span: with
        // spanCount 3, positions 0, 3 and 6 start rows and get no left gap.
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            leftSpace = 0;
        } else {
            leftSpace = space;
        }
        if (parent.getChildLayoutPosition(view) < spanCount) {
            topSpace = 0;
        } else {
            topSpace = space;
        }
        outRect.top = topSpace;
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
    }

}
