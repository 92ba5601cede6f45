/* Stand-in for OkGo 3.x (com.lzy.okgo): HttpUtils, runs callbacks on the main thread. */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** runOnUiThread */
    public static void a(Runnable runnable) {
        MAIN.post(runnable);
    }
}
