/*
 * Static helpers that build a DiskEventMsg and post it on the default EventBus, so screens can
 * signal each other by tag and action without holding references to one another. Every helper
 * except the two finishWithResult overloads stamps the caller's tag, while those overloads use the
 * fixed tag CHOOSE_FILE_CLASS. Some helpers attach a Bundle under fixed string keys, and receivers
 * must read the values back with the same keys. register and unregister wrap the bus calls with an
 * isRegistered check.
 */
package com.selnetor.component.netdisk.ui.disklist.base.eventbus;

import android.os.Bundle;

import com.selnetor.goservice.app.bean.NetDiskFolderInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NetDiskEventBusUtils {

    /**
     * 注册
     */
    public static void register(Object object) {
        // The isRegistered check makes repeated register calls harmless, since EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * 解除注册
     */
    public static void unregister(Object object) {
        // Guarded the same way, so unregistering an object that was never registered does nothing
        // here.
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }


    /**
     * Like every helper here that takes only a tag, this leaves the bundle null, so receivers must
     * not expect extras for this action.
     */
    public static void checkAllBox(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.CHECKALLBOX);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void uncheckAllBox(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.UNCHECKALLBOX);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void cancel(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.CANCEL);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void showCheckBox(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.SHOWCHECKBOX);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void createNewFile(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.CREATE_NEW_FILE);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    /**
     * The list goes in as a Serializable under "Result". The String overload uses the same key and
     * tag, so a receiver of FINISH_WITH_RESULT must check which type the value holds.
     */
    public static void finishWithResult(ArrayList<NetDiskFolderInfo> result) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.FINISH_WITH_RESULT);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Result", result);
        msg.setBundle(bundle);
        msg.setTag("CHOOSE_FILE_CLASS");
        EventBus.getDefault().post(msg);
    }

    /**
     * The bundle is set before the action here, which changes nothing because the message is
     * posted only at the end.
     */
    public static void finishWithResult(String id) {
        DiskEventMsg msg = new DiskEventMsg();
        Bundle bundle = new Bundle();
        bundle.putString("Result", id);
        msg.setBundle(bundle);
        msg.setAction(DiskEventAction.FINISH_WITH_RESULT);
        msg.setTag("CHOOSE_FILE_CLASS");
        EventBus.getDefault().post(msg);
    }

    public static void makeSureAction(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.MAKESURE_ACTION);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchDownload(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_DOWNLOAD);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchMove(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_MOVE);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchCopy(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_COPY);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchShare(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_SHARE);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchCollect(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_COLLECT);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchDelete(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_DELETE);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchUncollect(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_UNCOLLECT);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    public static void batchAddToMyDisk(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_ADD_TO_MYDISK);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }


    /**
     * Posts BATCH_ACTION_FINISH with no bundle. batchFinishWithStatus posts the same action with
     * extras, so receivers of this action may get either a null or a filled bundle.
     */
    public static void batchFinish(String tag) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_FINISH);
        msg.setTag(tag);
        EventBus.getDefault().post(msg);
    }

    /**
     * The two ints are stored under SELECT_LIST_STATUS and SELECT_COUNT, and the values are passed
     * through unchanged.
     */
    public static void batchFinishWithStatus(String tag, int selectListStatus, int selectCount) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setAction(DiskEventAction.BATCH_ACTION_FINISH);
        msg.setTag(tag);

        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_LIST_STATUS", selectListStatus);
        bundle.putInt("SELECT_COUNT", selectCount);
        msg.setBundle(bundle);
        EventBus.getDefault().post(msg);
    }


    /**
     * Packs the task tag, float progress and message under TASK_TAG, TASK_PROGRESS and TASK_MSG.
     * Posting once per progress change means each update is a separate message.
     */
    public static void uploadProgress(String tag, String taskTag, float progress, String taskMsg) {
        DiskEventMsg msg = new DiskEventMsg();
        msg.setTag(tag);
        msg.setAction(DiskEventAction.UPLOAD_PROGRESS);
        Bundle bundle = new Bundle();
        bundle.putString("TASK_TAG", taskTag);
        bundle.putFloat("TASK_PROGRESS", progress);
        bundle.putString("TASK_MSG", taskMsg);
        msg.setBundle(bundle);
        EventBus.getDefault().post(msg);
    }
}
