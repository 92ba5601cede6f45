/* Stand-in for lib_zxing (com.uuzuche.lib_zxing): DisplayUtil, dp to pixels (and the display ZXingLibrary read). */
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {
    public static int screenWidthPx, screenHeightPx;
    public static float density;

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
