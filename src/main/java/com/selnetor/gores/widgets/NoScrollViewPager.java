/*
 * ViewPager that ignores swipes unless setCanScroll(true) was called, returning false from both
 * touch interception and handling; setCurrentItem(int) always jumps to the page without the
 * smooth-scroll animation.
 */
package com.selnetor.gores.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Function:禁止滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {
    /**
     * False by default, so a fresh instance cannot be swiped.
     */
    private boolean canScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument call is routed to the two-argument form with smoothScroll false.
        super.setCurrentItem(item, false);
    }
}
