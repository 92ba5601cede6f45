/*
 * A RecyclerView that, unless it is given an exact height, makes itself as tall as its
 * FlowLayoutManager content plus vertical padding, so it shows every row instead of scrolling
 * them. When the width is not exact, it takes the full display width.
 */
package com.selnetor.scrm.widgets.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NestedRecyclerView extends RecyclerView {
    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // The cast needs the layout manager to be a FlowLayoutManager; any other type throws here.
        // A null manager is only dereferenced in the non-exact height branch.
        FlowLayoutManager layoutManager = (FlowLayoutManager) getLayoutManager();

        int wMode = MeasureSpec.getMode(widthSpec);
        int wSize = MeasureSpec.getSize(widthSpec);

        int hMode = MeasureSpec.getMode(heightSpec);
        int hSize = MeasureSpec.getSize(heightSpec);

        int width, height;
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        } else {
            width = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else {
            // For example, content of 600 with 8 top and 12 bottom padding gives 620. AT_MOST and
            // UNSPECIFIED are treated alike, so the parent's size limit is not applied.
            int totalHeight = layoutManager.getTotalHeight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            height = verticalPadding + totalHeight;
        }

        setMeasuredDimension(width, height);
    }
}
