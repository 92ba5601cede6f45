/* Stand-in for AgentWebX5 (com.just.agentwebX5): LogUtils, the library's log. */
package com.just.agentwebX5;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
