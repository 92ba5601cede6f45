/* Stand-in for Matisse (com.zhihu.matisse): UIUtils, how many grid columns of about gridExpectedSize px fit the screen. */
package com.zhihu.matisse.internal.utils;

import android.content.Context;

public class UIUtils {
    public static int spanCount(Context context, int gridExpectedSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, Math.round(screenWidth / (float) gridExpectedSize));
    }
}
