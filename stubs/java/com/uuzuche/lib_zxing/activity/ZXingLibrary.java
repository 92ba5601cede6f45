/* Stand-in for lib_zxing (com.uuzuche.lib_zxing): ZXingLibrary, reads the display's size for the scanner. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.uuzuche.lib_zxing.DisplayUtil;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayUtil.density = metrics.density;
        DisplayUtil.screenWidthPx = metrics.widthPixels;
        DisplayUtil.screenHeightPx = metrics.heightPixels;
    }
}
