/*
 * Shows toasts through one static Toast field. Every public method goes through showToast, which
 * skips a null context or empty text, cancels the toast currently held and shows a new one built
 * on the application context, so only the latest toast stays up.
 */
package com.selnetor.goengine.utils.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具：文字为空时不显示；同一时间只显示一个 Toast，新的替换旧的
 */
public final class ToastUtils {

    /**
     * Holds the last toast so the next call can cancel it.
     */
    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * The resource overloads call context.getString before showToast sees the context, so they
     * need a non-null context.
     */
    public static void show(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            // Cancelling the previous toast makes the new one replace it at once instead of
            // queuing.
            toast.cancel();
        }
        // The application context keeps the static field from holding an Activity; Toast.makeText
        // needs a thread with a Looper.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
