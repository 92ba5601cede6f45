/*
 * A WebView nested in a NestedScrollView that shares vertical drags with that parent. While the
 * page can still scroll in the drag direction, the parent is told not to intercept. At the page's
 * top or bottom edge the parent is allowed to take over. This only works after setParentScrollView
 * is called; with no parent set, both touch methods defer straight to WebView. currentY carries
 * the last touch Y from the down event through each move.
 */
package com.selnetor.scrm.widgets.richtexteditor;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

public class InnerWebView extends WebView {

    private boolean moveEnable = false;

    public NestedScrollView parentScrollView;

    /**
     * Y of the previous touch point, set on down and after each handled move, and compared with
     * the new Y to tell the drag direction.
     */
    int currentY;

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollView(NestedScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentY = (int) ev.getY();
            //如果你不禁止parent（NestedScrollView，如果父view是ListView或ScrollView，需要修改成相应对象）拦截触摸事件，InnerWebView将无法获取Touch的Action_DOWN事件，无法处理滚动事件。
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);

        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //如果你此处允许parent拦截触摸事件，InnerWebView将无法获取Touch的Action_UP事件，无法处理滚动事件,所以必须等到UP事件结束后，再允许parent拦截触摸事件。
            setParentScrollAble(true);
        } else {
            ev.getAction();

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentScrollView != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Content height is multiplied by getScale so it is in the same units as getHeight and
            // getScrollY.
            float webViewContentHeight = getContentHeight() * getScale();//webview的高度
            float webViewCurrentHeight = getHeight() + getScrollY();//当前webview的高度
            int scrollY = getScrollY();//滑动的距离
            int Y = (int) event.getY();//当前的位置
            // Y growing means the finger moves down and pulls the page toward its top. At scrollY
            // 0 the event is declined, so the parent scrolls instead.
            if (currentY < Y) {//上滑
                if (scrollY <= 0) {
                    //已经滑到WebView的超顶部（无法再往上滑动了）
                    //开启父视图滚动
                    setParentScrollAble(true);
                    return false;
                }
                //webview能够滑动
                setParentScrollAble(false);
            } else if (currentY > Y) {//下滑
                // The bottom is reached when the visible end is within a pixel of the scaled content height,
                // e.g. content 2000 at scale 1.0 with height 800 and scrollY 1200.
                if (webViewContentHeight - webViewCurrentHeight < 1) {
                    //已经滑到WebView的超底部（无法再往下滑动了）
                    setParentScrollAble(true);
                    return false;
                }
                setParentScrollAble(false);
            }
            // Only updated when the WebView keeps the event. After a hand-off at an edge, the next
            // move is compared with the older point.
            currentY = Y;
        }
        return super.onTouchEvent(event);
    }

    public void setMoveEnable(boolean enable) {
        moveEnable = enable;
    }

    /**
     * 通过判断webView能否上下滚动和滚动距离，设置ScrollView是否可滚动。
     *
     * @param enable 是否可用
     */
    private void setParentScrollAble(boolean enable) {
        // Passing !enable means false keeps the parent and its ancestors from intercepting the
        // drag, and true lets them intercept again.
        parentScrollView.requestDisallowInterceptTouchEvent(!enable);
    }
}
