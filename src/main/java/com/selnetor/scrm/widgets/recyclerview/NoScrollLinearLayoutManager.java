/*
 * A LinearLayoutManager with scrolling switched off on both axes until setScrollEnabled(true) is
 * called. Once enabled, only the axis that matches the list's orientation can scroll.
 */
package com.selnetor.scrm.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts false, so a new instance never reports a scrollable axis until setScrollEnabled(true)
     * is called.
     */
    private boolean isScrollEnabled=false;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: the enable flag and the orientation check in
        // LinearLayoutManager.
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
    
    public void setScrollEnabled(boolean isScrollEnabled){
        this.isScrollEnabled = isScrollEnabled;
    }
}
