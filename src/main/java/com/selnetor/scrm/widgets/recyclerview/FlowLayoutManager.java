/*
 * LayoutManager that, on every layout pass, detaches all views and then places every adapter item
 * in wrapped rows, shifted up by the current scroll offset. Scrolling only moves the attached
 * children and updates verticalOffset. The offset is clamped to the content height recorded by the
 * last layout pass, and no views are added or recycled while scrolling.
 */
package com.selnetor.scrm.widgets.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子项从左到右排列，放不下时换行；内容超出时可竖直滚动。getTotalHeight 为全部内容的高度
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private int totalHeight;
    private int verticalOffset;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every item is laid out on each pass, including those off screen.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Measures with margins and item decorations; the getDecoratedMeasured sizes include
            // the decoration insets.
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = width + lp.leftMargin + lp.rightMargin;
            int h = height + lp.topMargin + lp.bottomMargin;
            // Wraps when the next item would pass the right padding edge, except on an empty row,
            // so an item wider than the list still gets a row of its own.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Positions are content coordinates minus verticalOffset, so a relayout after
            // scrolling keeps the scroll position.
            layoutDecoratedWithMargins(child, left, top - verticalOffset, left + w, top + h - verticalOffset);
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // Content height from the top of the first row to the bottom of the last; with no items it
        // is 0.
        totalHeight = top + lineHeight - getPaddingTop();
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 800 px of content in a 500 px viewport allows offsets 0 to 300; at offset 250 a
        // dy of 100 consumes only 50.
        int max = Math.max(0, totalHeight - visible);
        int target = Math.max(0, Math.min(max, verticalOffset + dy));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        // Returning the distance actually moved tells RecyclerView when an edge has been reached.
        return consumed;
    }
}
