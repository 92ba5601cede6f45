/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): DisplayUtil, dp/sp to pixels. */
package com.bigkoo.pickerview.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
