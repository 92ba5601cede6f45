package cn.selnetor.library.mediaplayer.action;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a viewer's "more" action to the caller's handler activity, started for a result with the
 * action's request code: the viewer updates itself on RESULT_OK (1003 collected, 1004 no longer
 * collected, 1005 deleted). The handler reads EXTRA_ACTION (the same code) and EXTRA_DATA (what the
 * caller put in the item: its file id, or its file's JSON).
 */
public class ActionHandler {

    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static final int ACTION_DOWNLOAD = 1001;
    public static final int ACTION_SHARE = 1002;
    public static final int ACTION_COLLECT = 1003;
    public static final int ACTION_CANCEL_COLLECT = 1004;
    public static final int ACTION_DELETE = 1005;
    public static final int ACTION_ADD_TO_MY_DISK = 1006;

    public static void startDownload(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_DOWNLOAD, data);
    }

    public static void startShare(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_SHARE, data);
    }

    public static void startCollect(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_COLLECT, data);
    }

    public static void startCancelCollect(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_CANCEL_COLLECT, data);
    }

    public static void startDelete(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_DELETE, data);
    }

    public static void startAddToMyDisk(Activity activity, Class handleClass, String data) {
        start(activity, handleClass, ACTION_ADD_TO_MY_DISK, data);
    }

    private static void start(Activity activity, Class handleClass, int action, String data) {
        // Without a handler the viewer hides its more button, so there is nothing to start.
        if (handleClass == null) {
            return;
        }
        Intent intent = new Intent(activity, handleClass);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivityForResult(intent, action);
    }
}
