/*
 * Subclass of the Tencent X5 WebView that tells its parent views when they may take over a touch
 * gesture. Gestures stay with this view when two or more fingers are down or when the page is
 * scrolled away from the top. When the page is at the top, parents may intercept the gesture. When
 * a finger lifts, a horizontal swipe longer than 100 pixels also keeps parents from intercepting.
 */
package com.selnetor.scrm.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public  class ScrollWebView extends WebView {

    private Context context;
    float x1,x2;

    public ScrollWebView(Context context) {
        super(context);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private boolean isScroll = true;
    PointF downP =new  PointF();
    private void init() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pinch keeps the gesture in this view. With one pointer, parents may intercept only
        // while scrollY <= 0, so a downward pull at the top can reach an enclosing scroller.
        if(ev.getPointerCount() >= 2) {
            this.requestDisallowInterceptTouchEvent(true);
        } else {
            if(getScrollY() <= 0) {
                this.requestDisallowInterceptTouchEvent(false);
            } else {
                this.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x1 holds the down position so the up event can measure horizontal travel: down at 50 and
        // up at 180 gives 130 > 100, so parents are asked not to intercept.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            x1 = event.getX();
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            x2 = event.getX();
            if (Math.abs(x1 - x2) > 100)
            {
                requestDisallowInterceptTouchEvent(true);
            } else
            {
                requestDisallowInterceptTouchEvent( false);
            }
        }
        return super.onTouchEvent(event);
    }


}
