/* Stand-in for OkGo 3.x (com.lzy.okgo): OkLogger, the library's log. */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    public static void v(String message) {
        Log.v("OkGo", message);
    }
}
