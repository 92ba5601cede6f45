/*
 * Detects the soft keyboard from layout passes. On each global layout it compares the decor view's
 * height with the bottom of the visible window frame and reports only changes of state. The
 * constructor registers with the view tree at once, and destroy() removes the registration and
 * drops the callback.
 */
package com.selnetor.scrm.ui.email.ui.edit.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：窗口可见区域比根视图矮出屏幕高度的 1/4 以上时视为键盘已弹出
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    /**
     * The last reported state starts false, so a keyboard already open at construction is reported
     * on the first layout.
     */
    public boolean keyboardShown;
    private View rootView;
    private KeyboardListener listener;

    public KeyboardChangeListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootView.getHeight() - visible.bottom;
        // For example, a 2000px root with a visible bottom of 1200 gives 800 > 500, which is
        // shown. A 100px gap is under the quarter and counts as hidden.
        boolean shown = keyboardHeight > rootView.getHeight() / 4;
        // Layout passes fire repeatedly, so only a change of state reaches the listener.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                // A hidden keyboard is reported with height 0.
                listener.onKeyboardChange(shown, shown ? keyboardHeight : 0);
            }
        }
    }

    public void destroy() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
