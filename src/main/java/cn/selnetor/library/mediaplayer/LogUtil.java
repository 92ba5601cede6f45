package cn.selnetor.library.mediaplayer;

import android.util.Log;

/**
 * 播放器的日志
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
