/*
 * Text input field that shows a clear icon at its right end while it has focus and holds text; a
 * tap on that icon region empties the text, drops any error and notifies an optional ClearOnTouch
 * listener. During construction the view registers itself as its own touch, focus and text-change
 * listener. The public setOnTouchListener and setOnFocusChangeListener only store the caller's
 * listener, which the view's own handlers call after their own work. Icon visibility is recomputed
 * on focus changes, on text edits while focused, and on setEnabled.
 */
package com.selnetor.gores.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnetor.gores.R;

/**
 * 可清除EditText
 */
public class ClearAbleEditText extends TextInputEditText implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * Sits in the right compound-drawable slot while shown; its visible flag is what onTouch
     * tests, so a hidden icon never swallows taps.
     */
    private Drawable clearIcon;
    private Context context;
    private ClearOnTouch clearListener;
    /**
     * Caller listeners are kept here because the real view slots are taken by this view itself.
     */
    private View.OnFocusChangeListener userFocusListener;
    private View.OnTouchListener userTouchListener;
    private float clearIconPaddingLeft;

    public interface ClearOnTouch {
        void onClear();
    }

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ClearAbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        Resources resources = context.getResources();
        // Reads the raw XML values of this view's styleable without applying theme styling.
        TypedArray ta = resources.obtainAttributes(attrs, R.styleable.ClearAbleEditText);

        // Fallback icon when the layout gives no clearIcon attribute.
        int resId = R.drawable.res_icon_clear;
        try {
            resId = ta.getResourceId(R.styleable.ClearAbleEditText_clearIcon, R.drawable.res_icon_clear);
            clearIconPaddingLeft = ta.getDimension(R.styleable.ClearAbleEditText_clearIconPaddingLeft, 0);
        } finally {
            ta.recycle();
        }
        this.clearIcon = ContextCompat.getDrawable(context, resId);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicWidth());

        // Starts hidden; the icon only appears after focus plus text, setEnabled or setClearIcon.
        setClearIconVisible(false);
        // Calls go to super because the overrides below only store the caller's listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        // Slots 0, 1 and 3 are passed back unchanged, so only the right-hand drawable is swapped.
        final Drawable[] compoundDrawables = getCompoundDrawables();
        // A positive clearIconPaddingLeft is the gap between the text and the icon.
        if (clearIconPaddingLeft > 0) {
            setCompoundDrawablePadding((int) clearIconPaddingLeft);
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
                visible ? clearIcon : null, compoundDrawables[3]);
    }

    /**
     * 设置清除图标
     */
    public void setClearIcon(@DrawableRes int resId) {
        clearIcon = loadDrawable(resId);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Shows the new icon at once, whatever the current focus or text.
        setClearIconVisible(true);
    }

    private Drawable loadDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only for non-empty text; losing focus always hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (userFocusListener != null) {
            userFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hit test on the right strip: with width 600, right padding 20 and icon width 48, any x
        // above 532 counts as the icon.
        final int x = (int) event.getX();
        final boolean isInner = clearIcon.isVisible()
                && (x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
        if (isInner) {
            // Clearing happens only on release, but every event in the strip returns true, so the
            // caller's listener never sees it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // Emptying the text fires onTextChanged, which hides the icon while focused.
                setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
            return true;
        }
        // Returning false outside the strip leaves the event to the normal text-field handling.
        return userTouchListener != null && userTouchListener.onTouch(v, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while unfocused, such as setText from code, leave the icon as it is.
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.userFocusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.userTouchListener = onTouchListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The icon follows the enabled state, not the text length. TextView's constructor calls
        // this for android:enabled before initAttributes has loaded the icon.
        if (clearIcon != null) {
            setClearIconVisible(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * 清除图标监听
     */
    public void setClearOnTouch(ClearOnTouch clearOnTouch) {
        this.clearListener = clearOnTouch;
    }
}
