/* Stand-in for OkGo 3.x (com.lzy.okgo): OkLogger, the library's log. */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    /** v: logs a message */
    public static void a(String message) {
        Log.v("OkGo", message);
    }
}
