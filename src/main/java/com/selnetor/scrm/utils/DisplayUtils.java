/*
 * Uses reflection on a TextInputLayout to reach the CheckableImageButton objects held in its own
 * declared fields, then either clicks them to flip password visibility or sets whether they can be
 * clicked.
 */
package com.selnetor.scrm.utils;

import android.support.design.widget.CheckableImageButton;
import android.support.design.widget.TextInputLayout;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.lang.reflect.Field;

public class DisplayUtils {
    /**
     * 切换输入框内容的可视状态
     */
    public static void togglePasswordVisibility(boolean isDecrypt, EditText inputView, TextInputLayout inputLayout) {
        // isDecrypt true asks to reveal and returns if the text is already unmasked; false asks to
        // mask and returns if it is already masked. A click only happens when the state must
        // change.
        if (isDecrypt && !isPasswordField(inputView)) {
            return;
        } else if (!isDecrypt && isPasswordField(inputView)) {
            return;
        }
        // Only fields declared on the layout's own class are scanned, not inherited ones; every
        // CheckableImageButton found is clicked.
        Field[] declaredFields = inputLayout.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            try {
                Object obj = field.get(inputLayout);
                if (obj instanceof CheckableImageButton) {
                    CheckableImageButton iv = (CheckableImageButton) obj;
                    iv.callOnClick();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isPasswordField(EditText inputView) {
        // True only for a non-null field whose transformation is a PasswordTransformationMethod; a
        // null field counts as unmasked.
        return !(inputView == null || !(inputView.getTransformationMethod() instanceof PasswordTransformationMethod));

    }

    /**
     * 设置输入框结尾图片是否可点击
     */
    public static void setEndIconClickable(boolean isDecrypt, TextInputLayout inputLayout) {
        // Same field scan as togglePasswordVisibility, but isDecrypt only sets clickability.
        Field[] declaredFields = inputLayout.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            try {
                Object obj = field.get(inputLayout);
                if (obj instanceof CheckableImageButton) {
                    CheckableImageButton iv = (CheckableImageButton) obj;
                    iv.setClickable(isDecrypt);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
