/*
 * Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary): a row whose content slides sideways to show
 * a menu. Children in XML order: content then right menu, or left menu, content, right menu. Dragging the content
 * left shows the right menu, right shows the left menu; let go past half the menu and it stays open.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasySwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private boolean canLeftSwipe = true, canRightSwipe = true;
    private float downX, lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether swiping left (opening the right menu) is allowed. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    /** Whether swiping right (opening the left menu) is allowed. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    /** Closes an open menu. */
    public void resetStatus() {
        scrollTo(0, 0);
    }

    /**
     * Children are told apart by count and order here, whereas EasySwipeMenuLayout finds its
     * content and menus by the view ids given in its contentView, leftMenuView and rightMenuView
     * attributes.
     */
    private View content() {
        return getChildAt(getChildCount() >= 3 ? 1 : 0);
    }

    private View leftMenu() {
        return getChildCount() >= 3 ? getChildAt(0) : null;
    }

    private View rightMenu() {
        return getChildCount() >= 3 ? getChildAt(2) : getChildCount() == 2 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        if (content == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content == null) {
            return;
        }
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        content.layout(0, 0, width, height);
        View left = leftMenu(), right = rightMenu();
        if (left != null) {
            left.layout(-left.getMeasuredWidth(), 0, 0, height);
        }
        if (right != null) {
            right.layout(width, 0, width + right.getMeasuredWidth(), height);
        }
    }

    private int clamp(int x) {
        int max = canLeftSwipe && rightMenu() != null ? rightMenu().getMeasuredWidth() : 0;
        int min = canRightSwipe && leftMenu() != null ? -leftMenu().getMeasuredWidth() : 0;
        return Math.max(min, Math.min(max, x));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int x = getScrollX();
                View right = rightMenu(), left = leftMenu();
                if (x > 0 && right != null && x > right.getMeasuredWidth() / 2) {
                    scrollTo(clamp(right.getMeasuredWidth()), 0);
                } else if (x < 0 && left != null && -x > left.getMeasuredWidth() / 2) {
                    scrollTo(clamp(-left.getMeasuredWidth()), 0);
                } else {
                    scrollTo(0, 0);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
