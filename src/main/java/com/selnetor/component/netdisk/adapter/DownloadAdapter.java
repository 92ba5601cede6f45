/*
 * Shows OkDownload tasks restored from the download database by loadTasks, and drives starting,
 * pausing, restarting, deleting and opening them. Each task row registers a ListDownloadListener
 * under a key built from currentType and the task tag. That listener refreshes the row on progress
 * and reloads the whole list on completion. Edit mode shows check boxes, blocks row taps and
 * enables the batch operations. Every selection change posts a summary status and count through
 * NetDiskEventBusUtils.
 */
package com.selnetor.component.netdisk.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.DownLoadWorkTask;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.component.netdisk.util.ChooseFileUtil;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows of view type 0 come first, from DownloadManager.getInstance().getDownloading(). They are
 * followed by one type-1 title row and the rows from DownloadManager.getInstance().getFinished(),
 * but only when that second list is non-empty.
 */
public class DownloadAdapter extends BaseMultiItemQuickAdapter<DownLoadWorkTask, DownloadAdapter.ViewHolder> {

    /**
     * editMode gates the batch methods and row taps. currentType is set by loadTasks and reused in
     * every listener key. hasTitleItem records whether the finished-section title row is in the
     * data.
     */
    private boolean editMode;
    private int currentType;
    private boolean hasTitleItem;

    @Override
    protected void convert(ViewHolder helper, DownLoadWorkTask item) {
        bindTask(helper, item);
    }

    public DownloadAdapter(List<DownLoadWorkTask> list, boolean editMode) {
        super(list);
        // 0: 传输中的条目, 1: 已完成分组标题
        addItemType(DownLoadWorkTask.TYPE_TASK, R.layout.netdisk_item_disk_transport_list);
        addItemType(DownLoadWorkTask.TYPE_TITLE, R.layout.netdisk_disk_transport_title);
        this.editMode = editMode;
        hasTitleItem = false;
    }

    protected void bindTask(ViewHolder helper, DownLoadWorkTask item) {
        // Dispatches on the view type, so a title wrapper never reaches bindDownloadItem, which
        // needs a DownloadTask.
        switch (helper.getItemViewType()) {
            case DownLoadWorkTask.TYPE_TITLE:
                bindFinishedTitle(helper);
                break;
            case DownLoadWorkTask.TYPE_TASK:
                bindDownloadItem(helper, item);
                break;
            default:
                break;

        }
    }

    public boolean getEditMode() {
        return editMode;
    }

    private void bindFinishedTitle(ViewHolder helper) {
        helper.setText(R.id.tv_success, R.string.download_success);
        // The clear action is hidden in edit mode. Outside it, taps on tv_clear are routed to the
        // adapter's item-child click listener.
        if (editMode) {
            helper.setVisible(R.id.tv_clear, false);
        } else {
            helper.setVisible(R.id.tv_clear, true);
            helper.addOnClickListener(R.id.tv_clear);
        }
    }

    private void bindDownloadItem(ViewHolder helper, DownLoadWorkTask task) {
        DownloadTask downloadTask = task.getDownloadTask();
        // The key joins currentType and task.progress.tag, so the same task gets a different key in
        // each list type.
        String tag = buildTaskKey(downloadTask);
        downloadTask.register(new ListDownloadListener(tag, helper));
        // The holder keeps the same String instance that was given to the listener, which
        // onProgress relies on.
        helper.setTag(tag);
        helper.setWorkTask(task);
        // setWorkTask must run before bind, because bind reads task.progress and workTask. refresh
        // in turn needs the views that bind looks up.
        helper.bind();
        helper.refresh(downloadTask.progress);

    }

    public void loadTasks(int type) {
        this.currentType = type;
        List<DownLoadWorkTask> tasks = new ArrayList<>();

        // Finished tasks are restored first only to test whether the section is empty; the
        // downloading rows are still added first. For example, two downloading and three finished
        // tasks give six items, with the title at index 2.
        List<DownloadTask> taskList = OkDownload.restore(DownloadManager.getInstance().getFinished());
        tasks.addAll(toWorkTasks(OkDownload.restore(DownloadManager.getInstance().getDownloading())));
        if (taskList != null && !taskList.isEmpty()) {
            tasks.add(new DownLoadWorkTask(DownLoadWorkTask.TYPE_TITLE));
            tasks.addAll(toWorkTasks(taskList));
            hasTitleItem = true;
        } else {
            hasTitleItem = false;
        }

        // toWorkTasks runs before the data is replaced here, so isTaskSelected still reads the
        // previous list and each restored task keeps its checked state by tag.
        setNewData(tasks);
    }

    /**
     * Excludes the title row. With two downloading and three finished tasks, six items give a
     * count of five.
     */
    public int getTaskCount() {
        return hasTitleItem ? super.getItemCount() - 1 : super.getItemCount();
    }

    /**
     * Returns an empty list for null input, and wraps each task with its selection state carried
     * over.
     */
    private List<DownLoadWorkTask> toWorkTasks(List<DownloadTask> taskList) {
        List<DownLoadWorkTask> tasks = new ArrayList<>();
        if (taskList == null) {
            return tasks;
        }
        for (DownloadTask task : taskList) {
            // A task whose task.progress.fileName is "download" is given status 4 before it is wrapped;
            // refresh shows 4 as download_error.
            if ("download".equals(task.progress.fileName)) {
                task.progress.status = Progress.ERROR;
            }
            tasks.add(new DownLoadWorkTask(task, isTaskSelected(task.progress.tag)));
        }

        return tasks;
    }

    /**
     * Outside edit mode, every restored task starts unchecked. Inside it, the first task row in
     * the current data with the same tag decides, and an unknown tag gives false.
     */
    private boolean isTaskSelected(String tag) {
        if (!editMode) {
            return false;
        }

        for (DownLoadWorkTask workTask : getData()) {
            if (workTask.getItemType() == DownLoadWorkTask.TYPE_TASK) {
                if (TextUtils.equals(workTask.getDownloadTask().progress.tag, tag)) {
                    return workTask.isSelect();
                }
            }
        }

        return false;
    }

    /**
     * Unregisters each task in OkDownload's task map under the key for the present currentType. It
     * therefore only removes listeners that were registered while currentType had that value.
     */
    public void bindAllListeners() {

        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            String tag = buildTaskKey(task);
            task.unRegister(tag);
        }
    }

    /**
     * For example, type 1 and tag abc give 1_abc.
     */
    private String buildTaskKey(DownloadTask task) {
        return currentType + "_" + task.progress.tag;
    }

    /**
     * Title rows are skipped, so only task rows change state. The list is then rebound.
     */
    private void setItemsSelected(boolean selected) {
        for (DownLoadWorkTask workTask : getData()) {
            if (workTask.getItemType() == DownLoadWorkTask.TYPE_TASK) {
                workTask.setSelect(selected);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Entering edit mode checks every task row at once, so a batch action right after it affects
     * all of them.
     */
    public void enterEditMode() {
        editMode = true;
        setItemsSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Unchecks every task row but leaves editMode unchanged; setEditMode is the method that also
     * writes the flag.
     */
    public void exitEditMode() {
        setItemsSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Outside edit mode, nothing is removed and false is returned. Inside it, each checked row's
     * task is removed with isDeleteFile passed through. The list is then reloaded and a new
     * selection summary is posted. The result is true when at least one row was checked.
     */
    public boolean deleteSelectedTasks(boolean isDeleteFile) {
        int count = 0;
        boolean hasSelected = false;
        if (editMode) {
            for (DownLoadWorkTask workTask : getData()) {
                if (workTask.isSelect()) {
                    count++;
                    workTask.getDownloadTask().remove(isDeleteFile);
                }
            }

            loadTasks(currentType);
            notifySelectionChanged();
        }

        if (count > 0) {
            hasSelected = true;
        }
        return hasSelected;
    }


    /**
     * Writes the flag first, then clears every check, so both entering and leaving through this
     * method start with nothing selected.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        exitEditMode();
    }

    /**
     * Works on OkDownload's whole task map rather than the adapter data, so it needs no selection
     * or edit mode. The list is reloaded afterwards to drop the removed rows.
     */
    public void handleFinishedTasks(boolean isDeleteFile) {
        for (Map.Entry<String, DownloadTask> entry : OkDownload.getInstance().getTaskMap().entrySet()) {
            DownloadTask task = entry.getValue();
            // Null entries and tasks whose status is not 5 are skipped.
            if (task == null || task.progress.status != Progress.FINISH) {
                continue;
            }
            task.remove(isDeleteFile);
        }

        loadTasks(currentType);
    }

    /**
     * Unlike startSelected and pauseSelected, this only rebinds the rows and does not reload the
     * data from the database.
     */
    public void restartSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : getData()) {
                if (workTask.isSelect()) {
                    workTask.getDownloadTask().restart();
                }

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reloads after starting so the rows are rebuilt from the stored state. The previous selection
     * survives through isTaskSelected.
     */
    public void startSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : getData()) {
                if (workTask.isSelect()) {
                    workTask.getDownloadTask().start();
                }
            }
            loadTasks(currentType);
        }
    }

    public void pauseSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : getData()) {
                if (workTask.isSelect()) {
                    workTask.getDownloadTask().pause();
                }
            }
            loadTasks(currentType);
        }
    }

    /**
     * Posts the status shared by every selected task, or -1 when nothing is selected or the
     * values differ. count covers all the selected tasks. For example, statuses 3,3 post
     * (3, 2), while 3,2,3 post (-1, 3).
     */
    public void notifySelectionChanged() {
        int count = 0;
        int selectedStatus = -1;
        boolean isAllItem = true;
        for (DownLoadWorkTask workTask : getData()) {
            if (!workTask.isSelect()) {
                continue;
            }
            // Items without a task or task.progress, such as the title row, are not counted.
            if (workTask.getDownloadTask() == null || workTask.getDownloadTask().progress == null) {
                continue;
            }
            count++;
            int status = workTask.getDownloadTask().progress.status;
            if (selectedStatus == -1) {
                selectedStatus = status;
            } else {
                if (status != selectedStatus) {
                    isAllItem = false;
                    selectedStatus = -1;
                }
            }

        }
        // isAllItem is needed because a later match can overwrite the -1 set on a mismatch. With
        // 3,2,3, the third item sets selectedStatus back to 3, and only this flag forces -1.
        if (isAllItem) {
            if (count == 0) {
                selectedStatus = -1;
            }
        } else {
            selectedStatus = -1;
        }
        NetDiskEventBusUtils.batchFinishWithStatus(NetWorkDiskDownloadFragment.class.getName(),
                selectedStatus, count);

    }

    /**
     * Caches the row views and the bound task. tag and workTask are set by bindDownloadItem before
     * bind runs.
     */
    public class ViewHolder extends BaseViewHolder {

        private ImageView mIvIcon;
        private TextView mTvName;
        private TextView mTvMsg;
        private ImageView mIvControl;
        private RelativeLayout mRlMain;
        private String tag;
        private DownloadTask task;
        private DownLoadWorkTask workTask;

        public ViewHolder(View view) {
            super(view);
        }

        private void bind() {
            mIvIcon = getView(R.id.iv_icon);
            mTvName = getView(R.id.tv_name);
            mTvMsg = getView(R.id.tv_msg);
            mIvControl = getView(R.id.iv_control);
            mRlMain = getView(R.id.rl_main);

            final AppCompatCheckBox check = getView(R.id.acb_file);
            final Progress progress = task.progress;

            final String name;
            String url = "";
            // When progress.extra1 is set, it must be a ListBean; it supplies the name and thumbnail.
            // Otherwise the name comes from progress.fileName.
            if (progress.extra1 != null) {
                NetDiskFolderEntity.ListBean item = (NetDiskFolderEntity.ListBean) progress.extra1;
                name = item.getDocumentsName();
                url = item.getThumb();
            } else {
                name = progress.fileName;
            }

            mTvName.setText(name);
            loadIcon(mIvIcon, name, url);

            // progress.status is read at tap time, not bind time. Taps are ignored in edit mode, and
            // every handled tap rebinds all rows.
            mRlMain.setOnClickListener(view -> {
                if (editMode) return;

                switch (progress.status) {
                    case Progress.NONE:
                    case Progress.PAUSE:
                        task.start();
                        break;
                    case Progress.LOADING:
                        task.pause();
                        break;
                    case Progress.ERROR:
                        task.restart();
                        break;
                    case Progress.FINISH:
                        //文件保存的路径
                        String path = progress.filePath;
                        ChooseFileUtil.openFile(mContext, path, name);
                        break;
                    default:
                        break;
                }
                notifyDataSetChanged();
            });



            // Long taps on rl_main are routed to the adapter's item-child long-click listener.
            addOnLongClickListener(R.id.rl_main);
            if (editMode) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            // The box reflects the wrapper's flag on every bind. A tap writes the box's new state
            // back and posts the selection summary.
            check.setChecked(workTask.isSelect());
            check.setOnClickListener(view -> {
                workTask.setSelect(check.isChecked());
                notifySelectionChanged();
            });

        }

        public void refresh(Progress progress) {
            // The color is reset on each refresh so that a row which previously showed an error
            // does not keep the error color.
            mTvMsg.setTextColor(mContext.getResources().getColor(R.color.res_colorTextMinor));

            switch (progress.status) {
                case Progress.NONE:
                    setTextAndIcon(R.string.recover, R.drawable.btn_play_music);
                    break;
                case Progress.WAITING:
                    setTextAndIcon(R.string.waiting_for_download, R.drawable.btn_play_music);
                    break;
                case Progress.LOADING:
                    mIvControl.setImageResource(R.drawable.btn_music_pause);
                    // With one fraction digit forced, a fraction of 0.4567 shows as 45.7% in an
                    // English locale.
                    NumberFormat format = NumberFormat.getPercentInstance();
                    format.setMinimumFractionDigits(1);
                    mTvMsg.setText(format.format(progress.fraction));
                    break;
                case Progress.PAUSE:
                    setTextAndIcon(R.string.pause, R.drawable.btn_play_music);
                    break;
                case Progress.ERROR:
                    mTvMsg.setTextColor(mContext.getResources().getColor(R.color.res_colorTextError));
                    setTextAndIcon(R.string.download_error, R.drawable.icon_download_refresh);
                    break;
                case Progress.FINISH:
                    // Finished rows have no control icon. The message shows the downloaded size
                    // and the time as formatted by formatMinuteTime.
                    mIvControl.setImageDrawable(null);
                    String size = Formatter.formatFileSize(mContext, progress.currentSize);
                    long time = System.currentTimeMillis();
                    if (progress.extra2 != null) {
                        // progress.extra2 must hold a Long here, or the unboxing cast fails. When it is
                        // absent, the current time is shown.
                        time = (long) progress.extra2;
                    }

                    mTvMsg.setText(size + " " + TimeUtils.formatMinuteTime(time));
                    break;
                default:
                    break;
            }
        }

        private void setTextAndIcon(int stringId, int imageId) {
            mTvMsg.setText(mContext.getString(stringId));
            mIvControl.setImageResource(imageId);
        }


        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public DownLoadWorkTask getWorkTask() {
            return workTask;
        }

        /**
         * Also caches the wrapped DownloadTask, which bind and the click handler use.
         */
        public void setWorkTask(DownLoadWorkTask workTask) {
            this.workTask = workTask;
            this.task = workTask.getDownloadTask();
        }
    }

    /**
     * onProgress refreshes the row, onError prints any throwable in exception, and onFinish stamps the
     * time, reloads the list and triggers a media scan.
     */
    private class ListDownloadListener extends DownloadListener {

        private ViewHolder viewHolder;

        ListDownloadListener(String tag, ViewHolder holder) {
            super(tag);
            this.viewHolder = holder;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            // Compares by identity. The holder's tag is the very String given to this listener in
            // bindDownloadItem, so the check passes only until that holder is bound again, because
            // every bind builds a new key string.
            if (tag == viewHolder.getTag()) {
                viewHolder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Stamped before the progress is passed to DownloadManager.getInstance().replace, so case 5
            // of refresh later shows this time.
            progress.extra2 = System.currentTimeMillis();
            DownloadManager.getInstance().replace(progress);
            // Reloading rebuilds both sections from the download database, which now holds the
            // stamped progress.
            loadTasks(currentType);
            // 通知媒体库扫描下载完成的文件
            Uri uri = Uri.parse("file://" + file.getPath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }

    /**
     * An empty name is replaced by "error" before lookup, so the icon is then chosen from that
     * string. A remote thumbnail is loaded only when the name counts as an image and a URL is
     * present.
     */
    private void loadIcon(ImageView ivIcon, String name, String url) {
        if (TextUtils.isEmpty(name)) {
            name = "error";
        }
        if ((ChooseFileUtil.isImage(name)) && !TextUtils.isEmpty(url)) {
            LoaderManager.getLoader().loadUrl(ivIcon, url, null);

        } else {
            ivIcon.setImageResource(ChooseFileUtil.getFileIconRes(
                    ChooseFileUtil.getFileTypeCode(name)));
        }

    }
}
