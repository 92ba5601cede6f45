/*
 * Single-line email field that turns typing into commit and backspace events for one listener. A
 * commit comes from three paths, a trailing separator seen by the text watcher, the hardware Enter
 * key and the IME Done action, and each passes the trimmed text to onTextCommitted while leaving
 * the field's own text unchanged. A delete on an already empty field, through a hardware DEL key
 * or a soft keyboard's deleteSurroundingText, calls onBackspacePressed. With no listener set, both
 * events are dropped.
 */
package com.selnetor.library.widget.chips.chipview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 标签输入框：输入逗号、分号、空格、回车或按完成键时提交文字；内容为空时按删除键通知删除上一个标签
 */
public class ChipsEditText extends AppCompatEditText {

    public interface OnKeyboardListener {
        void onTextCommitted(String text);

        void onBackspacePressed();
    }

    private OnKeyboardListener keyboardListener;

    public ChipsEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        setBackground(null);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // A null Editable is treated as empty, so the listener gets an empty string rather
                // than null.
                commit(getText() == null ? "" : getText().toString());
                return true;
            }
            return false;
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0 && isSeparator(s.charAt(length - 1))) {
                    commit(s.subSequence(0, length - 1).toString());
                }
            }
        });
    }

    public void setKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 文字（为空时为提示文字）的宽度，含左右内边距
     */
    public float calculateTextWidth() {
        CharSequence text = getText() != null && getText().length() > 0 ? getText() : getHint();
        float width = text == null ? 0 : getPaint().measureText(text.toString());
        // Example: text measuring 80 px with 8 px padding on each side gives 96.
        return width + getPaddingLeft() + getPaddingRight();
    }

    private static boolean isSeparator(char c) {
        // Besides the ASCII comma and semicolon, the full-width comma and semicolon count, as does
        // any Character.isWhitespace char such as a space or tab.
        return c == ',' || c == ';' || c == '，' || c == '；' || Character.isWhitespace(c);
    }

    private void commit(String text) {
        if (keyboardListener != null) {
            keyboardListener.onTextCommitted(text.trim());
        }
    }

    private void backspace() {
        if (keyboardListener != null && (getText() == null || getText().length() == 0)) {
            keyboardListener.onBackspacePressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Emptiness is checked before super deletes, so the press that removes the last
            // character does not signal; only a press on an already empty field does.
            backspace();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            commit(getText() == null ? "" : getText().toString());
            // Returning true keeps Enter from reaching super after the commit.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        // Soft keyboards report a delete on an empty field as deleteSurroundingText, not as a key.
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a one-character backward delete on an empty field counts; the call is still
                // forwarded, so the keyboard's own handling is unchanged.
                if (beforeLength == 1 && afterLength == 0 && (getText() == null || getText().length() == 0)) {
                    backspace();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
