/*
 * A ViewPager that watches single-finger touches on their way through dispatchTouchEvent. When the
 * finger lifts after a mostly vertical move of at least the touch slop, it reports the move as up
 * or down to one listener. Every event still passes to normal paging.
 */
package cn.selnetor.library.mediaplayer.picture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PictureViewPager extends ViewPager {

    private OnGestureListener gestureListener;
    /**
     * Raw screen coordinates of the last single-finger press, compared on release.
     */
    private float downX;
    private float downY;

    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with more than one pointer, such as a pinch zoom, are not tracked.
        if (gestureListener != null && ev.getPointerCount() == 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getRawX() - downX;
                    float moveY = ev.getRawY() - downY;
                    // Vertical distance must beat horizontal and reach the slop. For example, down
                    // at (100, 500) and up at (120, 380) gives moveX 20 and moveY −120: vertical
                    // wins, 120 is at least the slop, and the negative sign calls onMoveUp.
                    if (Math.abs(moveY) - Math.abs(moveX) > 0 && Math.abs(moveY) - ViewConfiguration.get(getContext()).getScaledTouchSlop() >= 0) {
                        if (moveY > 0) {
                            gestureListener.onMoveDown();
                        } else {
                            gestureListener.onMoveUp();
                        }
                    }
                    break;
            }
        }
        // Every event is passed on, so swiping between pages and zoom still work whether or not a
        // gesture was reported.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnGestureListener(OnGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public interface  OnGestureListener{
        void onMoveUp();
        void onMoveDown();
    }

}
