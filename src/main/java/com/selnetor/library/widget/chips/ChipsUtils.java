/*
 * Stateless helpers: dp to pixels from the system display density, screen width from a context's
 * metrics, and email syntax checking.
 */
package com.selnetor.library.widget.chips;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * 标签输入控件的尺寸与邮箱校验
 */
public final class ChipsUtils {

    private ChipsUtils() {
    }

    public static int dpToPx(int dp) {
        // Rounded, so at density 1.5, 12 dp gives 18 px and 5 dp gives 8, since 7.5 rounds up.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
