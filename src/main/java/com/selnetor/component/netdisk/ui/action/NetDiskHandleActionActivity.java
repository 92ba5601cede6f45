/*
 * Runs one network-disk action on a single file and then closes, picking the action from the
 * intent's action extra and reading the file from the data extra as JSON. Collect, cancel collect
 * and delete go straight to run. run shows a loading dialog, posts the request, toasts success or
 * the server's message, and closes the activity from the callback's finish hook. Share and save to
 * my disk first open a picker and set waiting. Their results arrive through onSelectMembers (an
 * event-bus message matched by this class's name) or onActivityResult, which then call run as
 * well. onResume closes the activity if the user comes back from a picker without a request having
 * started.
 */
package com.selnetor.component.netdisk.ui.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.selnetor.library.mediaplayer.action.ActionHandler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.EmptyEntity;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.net.ApiStore;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractNetWorkDiskActivity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.util.DownLoadManager;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.constant.DialogAction;
import com.selnetor.gores.util.DialogUtils;
import com.selnetor.gores.util.ProgressDialogUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;

import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理图片、音频查看页中网盘文件的"更多"操作（ActionHandler）：下载、分享、收藏、取消收藏、删除、保存到我的网盘。
 * EXTRA_DATA 为 {@link File} 的 JSON。完成时以 RESULT_OK 返回，查看页据此更新
 */
public class NetDiskHandleActionActivity extends AppCompatActivity {
    /**
     * Used both as the request code and as the picker's requestCode extra; in
     * AbstractNetWorkDiskActivity the value 3 gives the picker its save-here button text and
     * becomes the picker's result code.
     */
    private static final int REQUEST_FOLDER = 3;

    private ApiStore apiStore;
    private File file;
    /**
     * 已打开成员选择页或文件夹选择页，正等待其结果
     */
    private boolean waiting;
    /**
     * Set by run as soon as a request starts, so onResume does not close the activity while it is
     * still waiting for the server.
     */
    private boolean busy;
    /**
     * 已经过首次 onResume
     */
    private boolean resumedOnce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
        // Gson gives null when the extra is missing, and the activity then closes with no result.
        file = new Gson().fromJson(getIntent().getStringExtra(ActionHandler.EXTRA_DATA), File.class);
        if (file == null) {
            finish();
            return;
        }
        // Registered before the switch so the member picker's event can reach onSelectMembers;
        // onDestroy unregisters, and every branch ends in finish.
        NetDiskEventBusUtils.register(this);
        switch (getIntent().getIntExtra(ActionHandler.EXTRA_ACTION, 0)) {
            case ActionHandler.ACTION_DOWNLOAD:
                // Downloading needs storage permission; if the user denies it, a toast is shown
                // and the activity closes without RESULT_OK.
                GoPermission.with(this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> download())
                        .onDenied(permissions -> {
                            ToastUtils.show(this, R.string.netdisk_permission_storage);
                            finish();
                        })
                        .request();
                break;
            case ActionHandler.ACTION_SHARE:
                waiting = true;
                // This class's name is sent as the picker id, and onSelectMembers drops any event
                // carrying a different id.
                ARouter.getInstance().build("/app/MultiChooseActivity")
                        .withString("from", "netdisk")
                        .withString("id", getClass().getName())
                        .navigation(this);
                break;
            case ActionHandler.ACTION_COLLECT:
                run(apiStore.addCollect(String.valueOf(file.documentsId)), R.string.text_add_collect_success);
                break;
            case ActionHandler.ACTION_CANCEL_COLLECT:
                run(apiStore.cancelCollect(String.valueOf(file.documentsId)), R.string.action_cancel_collect_success);
                break;
            case ActionHandler.ACTION_DELETE:
                // The confirmation text is built as header + "1" + footer because only one file is
                // being deleted. Cancel closes the activity without setting a result.
                DialogUtils.showTwoButtonDialog(this, getString(R.string.text_delete_msg_header) + "1"
                                + getString(R.string.text_delete_msg_footer), null,
                        getString(R.string.netdisk_text_confirm), getString(R.string.netdisk_text_cancel),
                        (dialog, action) -> {
                            dialog.dismiss();
                            if (action == DialogAction.POSITIVE) {
                                run(apiStore.deleteDocuments(String.valueOf(file.documentsId)), R.string.action_delete_success);
                            } else {
                                finish();
                            }
                        });
                break;
            case ActionHandler.ACTION_ADD_TO_MY_DISK:
                waiting = true;
                // Disk type 0 opens the my-disk folder picker, and -1 as the action item means no
                // folder is excluded as a target.
                startActivityForResult(AbstractNetWorkDiskActivity.folderPicker(this, 0, REQUEST_FOLDER, -1L), REQUEST_FOLDER);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        NetDiskEventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从选择页返回而没有选择任何内容
        if (waiting && !busy && resumedOnce) {
            finish();
        }
        resumedOnce = true;
    }

    private void download() {
        // Rebuilds a list bean from the parsed file and hands it to DownLoadManager, then reports
        // RESULT_OK at once without waiting for the download.
        DownLoadManager.downloadIfFile(file.toListBean());
        ToastUtils.show(this, R.string.action_download_added);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMembers(FlowItemMessage<MultiChoices> message) {
        // Events with no item info, or with another picker's id, belong to other screens and are
        // ignored.
        if (message.getItemInfo() == null || !getClass().getName().equals(message.getItemInfo().getId())) {
            return;
        }
        // The chosen member ids are joined with commas; for example, members 5 and 8 give "5,8".
        // The first share argument is passed as an empty string.
        StringBuilder ids = new StringBuilder();
        List<MultiChoices> choices = message.getDatas();
        for (MultiChoices choice : choices) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(choice.getId());
        }
        run(apiStore.shareDocuments("", ids.toString(), String.valueOf(file.documentsId)), R.string.text_share_success);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a missing "Result" extra both give -1. In that case no request is sent,
        // busy stays false, and the following onResume closes the activity.
        long folderId = data == null ? -1L : data.getLongExtra("Result", -1L);
        if (requestCode == REQUEST_FOLDER && folderId != -1L) {
            run(apiStore.shareDocumentsToMyDocuments(folderId, String.valueOf(file.documentsId)), R.string.text_add_to_mydisk_success);
        }
    }

    /**
     * 提交操作，成功时提示并以 RESULT_OK 返回，失败时提示服务器的原因
     */
    private void run(Observable<EmptyEntity> request, int successText) {
        // busy must be set before the request is subscribed so that an onResume arriving during
        // the request does not close the activity early.
        busy = true;
        ProgressDialogUtils.showLoading(this);
        request.compose(ApiTransformer.create()).subscribe(new AppCallBack<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity data) {
                ToastUtils.show(NetDiskHandleActionActivity.this, successText);
                // The result is set only on success, before the finish hook closes the activity,
                // so the viewer sees RESULT_OK only when the server accepted the action.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFail(long errorCode, String msg) {
                // A failure shows the server's message and leaves the result unset, so the caller
                // makes no update.
                ToastUtils.show(NetDiskHandleActionActivity.this, msg);
            }

            @Override
            protected void finish() {
                // The overridden AppCallBack finish hook dismisses the loading dialog and then
                // closes this activity.
                ProgressDialogUtils.dismissLoading();
                NetDiskHandleActionActivity.this.finish();
            }
        });
    }

    /**
     * 查看页随图片、音频带着的网盘文件
     */
    public static class File {
        /**
         * Gson maps these fields by their names by default, so renaming any of them changes the
         * JSON keys both sides must agree on.
         */
        long documentsId;
        long fileId;
        long folderId;
        long vid;
        int isFolder;
        int isCollect;
        String documentsName;
        String downloadUrl;

        /**
         * Copies the eight fields from a list bean so the viewer can carry the file as JSON.
         */
        public File(NetDiskFolderEntity.ListBean bean) {
            documentsId = bean.getDocumentsId();
            fileId = bean.getFileId();
            folderId = bean.getFolderId();
            vid = bean.getVid();
            isFolder = bean.getIsFolder();
            isCollect = bean.getIsCollect();
            documentsName = bean.getDocumentsName();
            downloadUrl = bean.getDownloadUrl();
        }

        /**
         * Builds a fresh list bean for DownLoadManager. Only these eight fields carry over, and
         * every other field of the bean keeps its default value.
         */
        NetDiskFolderEntity.ListBean toListBean() {
            NetDiskFolderEntity.ListBean bean = new NetDiskFolderEntity.ListBean();
            bean.setDocumentsId(documentsId);
            bean.setFileId(fileId);
            bean.setFolderId(folderId);
            bean.setVid(vid);
            bean.setIsFolder(isFolder);
            bean.setIsCollect(isCollect);
            bean.setDocumentsName(documentsName);
            bean.setDownloadUrl(downloadUrl);
            return bean;
        }
    }
}
