/*
 * Sends a player log message to the Android debug log under the caller's tag.
 */
package cn.selnetor.library.mediaplayer;

import android.util.Log;

/**
 * The players' log.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
