/*
 * Static wrappers over android.util.Log that use the tag GoLog when none is given. Each call goes
 * to a fixed priority: info for log and info, debug for debug, error for error, and warning for
 * log with a throwable.
 */
package com.selnetor.goengine.log;

import android.util.Log;

/**
 * 日志工具：不带 tag 时使用默认 tag
 */
public final class GoLog {

    private static final String TAG = "GoLog";

    private GoLog() {
    }

    public static void log(String msg) {
        // String.valueOf passes a null message on as the text null, here and in every overload.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(Throwable e, String msg) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
