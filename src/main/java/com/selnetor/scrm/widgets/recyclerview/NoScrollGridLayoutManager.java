/*
 * A GridLayoutManager with scrolling switched off on both axes until setScrollEnabled(true) is
 * called. Once enabled, it defers to the grid's own orientation check, so only the layout's
 * orientation axis scrolls.
 */
package com.selnetor.scrm.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    /**
     * Starts false, so a newly built manager reports no scrollable axis and the RecyclerView
     * ignores drags and flings.
     */
    private boolean isScrollEnabled = false;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. Enabling scrolling cannot make a vertical grid scroll
        // horizontally, because super still decides per axis.
        return this.isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return this.isScrollEnabled && super.canScrollHorizontally();
    }

    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }
}
