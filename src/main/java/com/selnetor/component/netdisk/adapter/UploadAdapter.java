/*
 * Lists upload tasks from the OkGo upload database, with unfinished tasks first and finished ones
 * under a title row. Each task row registers a listener that redraws its holder on progress and
 * rebuilds the whole list when the upload finishes. A selection mode shows checkboxes and enables
 * batch start, pause, restart and delete. Checked state is carried across rebuilds by progress
 * tag, and a summary of the selection is posted to the download fragment's event channel. reload
 * must run first so that accountId, which prefixes every listener tag, is set before rows are
 * bound.
 */
package com.selnetor.component.netdisk.adapter;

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
import com.selnetor.component.netdisk.entity.UpLoadWorkTask;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.transportlist.NetWorkDiskDownloadFragment;
import com.selnetor.component.netdisk.util.ChooseFileUtil;
import com.selnetor.component.netdisk.util.upload.WYUploadTask;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are built in this order: all unfinished tasks first, then a title row, then the finished
 * tasks. The title row and the finished tasks appear only when there is at least one finished
 * task.
 */
public class UploadAdapter extends BaseMultiItemQuickAdapter<UpLoadWorkTask, UploadAdapter.ViewHolder> {

    /**
     * Set by reload and reused by every reload the adapter triggers itself (onFinish, batch
     * actions); it stays 0 until reload is first called.
     */
    private int accountId;

    /**
     * Selection mode: it shows row checkboxes, hides the title's clear button, makes row clicks do
     * nothing and turns on the batch actions.
     */
    private boolean selectable;

    private boolean hasFinishedSection;

    public UploadAdapter(List<UpLoadWorkTask> data, boolean selectable) {
        super(data);
        addItemType(UpLoadWorkTask.TYPE_TASK, R.layout.netdisk_item_disk_transport_list);
        addItemType(UpLoadWorkTask.TYPE_TITLE, R.layout.netdisk_transport_title);
        this.selectable = selectable;
        this.hasFinishedSection = false;
    }

    @Override
    protected void convert(ViewHolder helper, UpLoadWorkTask item) {
        convertHolder(helper, item);
    }

    /**
     * Rebuilds every row from the upload database. The old rows are still in getData() while
     * toWorkTasks runs, which is what lets isSelected copy each task's checked state into the new
     * rows before setNewData replaces them.
     */
    public void reload(int accountId) {
        this.accountId = accountId;

        List<UpLoadWorkTask> workTaskList = new ArrayList<>();
        List<UploadTask<?>> finishedTasks = toUploadTasks(UploadManager.getInstance().getFinished());
        List<UploadTask<?>> uploadingTasks = toUploadTasks(UploadManager.getInstance().getUploading());
        // Each request gets a StringConvert, which matches the String result type that
        // ListUploadListener.onFinish receives.
        attachStringConvert(finishedTasks);
        attachStringConvert(uploadingTasks);

        workTaskList.addAll(toWorkTasks(uploadingTasks));
        // hasFinishedSection records whether the title row exists, so getTaskCount can leave it
        // out.
        if (finishedTasks == null || finishedTasks.isEmpty()) {
            hasFinishedSection = false;
        } else {
            workTaskList.add(new UpLoadWorkTask(UpLoadWorkTask.TYPE_TITLE));
            workTaskList.addAll(toWorkTasks(finishedTasks));
            hasFinishedSection = true;
        }
        setNewData(workTaskList);
    }

    /**
     * Reuses the task already registered in OkUpload under progress.tag. A missing task is created
     * and put into that map, so later reloads and rebindListeners see the same instance. A
     * WYUploadTask is built only when progress.extra3 is non-null.
     */
    private List<UploadTask<?>> toUploadTasks(List<Progress> progresses) {
        Map<String, UploadTask<?>> taskMap = OkUpload.getInstance().getTaskMap();
        List<UploadTask<?>> tasks = new ArrayList<>();
        UploadTask<?> task;
        for (Progress progress : progresses) {
            task = taskMap.get(progress.tag);
            if (task == null) {
                if (progress.extra3 != null) {
                    task = new WYUploadTask(progress);
                } else {
                    task = new UploadTask<>(progress);
                }
                taskMap.put(progress.tag, task);
            }
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Leaves out the title row: for example, 2 uploading rows plus a title plus 3 finished rows
     * make 6 items and 5 tasks.
     */
    public int getTaskCount() {
        if (hasFinishedSection)
            return super.getItemCount() - 1;
        else
            return super.getItemCount();
    }

    private List<UpLoadWorkTask> toWorkTasks(List<UploadTask<?>> uploadTasks) {
        List<UpLoadWorkTask> workTasks = new ArrayList<>();
        if (uploadTasks == null) {
            return workTasks;
        }

        for (UploadTask<?> task : uploadTasks) {
            // Checked state is looked up by progress.tag in the rows being replaced, so a task
            // stays checked after a reload.
            workTasks.add(new UpLoadWorkTask(task, isSelected(task.progress.tag)));
        }
        return workTasks;
    }

    /**
     * Returns false outside selection mode and for any tag not present among the current task
     * rows, so new tasks start unchecked.
     */
    private boolean isSelected(String key) {
        if (!selectable) {
            return false;
        }
        for (UpLoadWorkTask task : getData()) {
            if (task.getItemType() == UpLoadWorkTask.TYPE_TASK) {
                if (TextUtils.equals(task.getUploadTask().progress.tag, key)) {
                    return task.isSelect();
                }
            }
        }
        return false;
    }

    private void attachStringConvert(List<UploadTask<?>> uploadTasks) {
        for (UploadTask<?> task : uploadTasks) {
            task.progress.request.converter(new StringConvert());
        }
    }

    /**
     * The view type, not a field of the item, decides whether a row is bound as a task or as the
     * title.
     */
    protected void convertHolder(ViewHolder helper, UpLoadWorkTask item) {
        switch (helper.getItemViewType()) {
            case UpLoadWorkTask.TYPE_TASK:
                bindTask(helper, item);
                break;
            case UpLoadWorkTask.TYPE_TITLE:
                bindTitle(helper);
                break;
            default:
                break;
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    private void bindTask(final ViewHolder helper, UpLoadWorkTask item) {
        //这里的UploadTask必定不为null，无论开始与否，都会创建无进度信息，已经在Adapter加载的时候初始化好所有Task
        UploadTask<?> task = item.getUploadTask();
        String tag = buildTag(task);
        // The listener and the holder get the same String object as their tag; ListUploadListener
        // compares the two by identity.
        task.register(new ListUploadListener(tag, helper));
        helper.setTag(tag);
        // setWorkTask must come before bind, which reads workTask and task, and bind must come
        // before refresh, which uses the views bind looks up.
        helper.setWorkTask(item);
        helper.bind();

        //根据状态刷新界面
        helper.refresh(task.progress);

    }

    private void bindTitle(ViewHolder helper) {
        helper.setText(R.id.tv_success, R.string.upload_success);
        // Outside selection mode the clear button is shown and its clicks go to the adapter's item
        // child click listener.
        if (selectable) {
            helper.setVisible(R.id.tv_clear, false);
        } else {
            helper.setVisible(R.id.tv_clear, true);
            helper.addOnClickListener(R.id.tv_clear);
        }
    }

    /**
     * For every task in OkUpload's map, unregisters the listener under this account's tag, that
     * is, the tag bindTask used when it registered it.
     */
    public void rebindListeners() {
        for (UploadTask<?> task : OkUpload.getInstance().getTaskMap().values()) {
            task.unRegister(buildTag(task));
        }
    }

    /**
     * Prefixing the account id keeps one account's listener tags apart from another's for the same
     * task; for example, account 7 and tag "abc" give "7_abc".
     */
    private String buildTag(UploadTask<?> task) {
        return accountId + "_" + task.progress.tag;
    }

    /**
     * Listener bound to one holder. Holders are recycled, so it only updates the holder while that
     * holder still carries its tag.
     */
    private class ListUploadListener extends UploadListener<String> {
        private ViewHolder holder;

        ListUploadListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {
            // This is an identity check on purpose: once the holder is rebound, setTag stores a
            // newly built String, so a stale listener stops drawing into a row that now shows
            // another task.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            if (progress.exception != null) {
                progress.exception.printStackTrace();
            }
        }

        @Override
        public void onFinish(String s, Progress progress) {
            // Posts the finished upload to the folder list fragment's channel, then rebuilds the
            // list so the task moves below the title row.
            NetDiskEventBusUtils.uploadProgress(AbstractFolderListFragment.class.getName(), progress.tag,
                progress.fraction, "");
            reload(accountId);
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Does nothing in normal mode and returns false there. Otherwise it removes each checked task,
     * rebuilds the list, posts the new selection summary, and returns true only if at least one
     * task was removed.
     */
    public boolean deleteSelected() {
        int count = 0;
        if (selectable) {
            for (UpLoadWorkTask task : getData()) {
                if (task.isSelect()) {
                    count++;
                    task.getUploadTask().remove();
                }
            }
            reload(accountId);
            notifySelectionChanged();
        }
        return count > 0;
    }

    /**
     * After starting, the list is rebuilt so rows show current statuses; checked state survives
     * through isSelected.
     */
    public void startSelected() {
        if (selectable) {
            for (UpLoadWorkTask task : getData()) {
                if (task.isSelect()) {
                    task.getUploadTask().start();
                }
            }
            reload(accountId);
        }
    }

    public void restartSelected() {
        if (selectable) {
            for (UpLoadWorkTask task : getData()) {
                if (task.isSelect()) {
                    task.getUploadTask().restart();
                }
            }
            // Unlike delete, start and pause, this only redraws the rows and does not reload the
            // list.
            notifyDataSetChanged();
        }
    }

    /**
     * Like startSelected, this rebuilds the list afterwards, and the checked rows stay checked.
     */
    public void pauseSelected() {
        if (selectable) {
            for (UpLoadWorkTask task : getData()) {
                if (task.isSelect()) {
                    task.getUploadTask().pause();
                }
            }
            reload(accountId);
        }
    }

    public void clearSelection() {
        setAllSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Only task rows change; the title row is never marked selected.
     */
    private void setAllSelected(boolean selected) {
        for (UpLoadWorkTask task : getData()) {
            if (task.getItemType() == UpLoadWorkTask.TYPE_TASK) {
                task.setSelect(selected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Any change of mode also clears all checks.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        clearSelection();
    }

    /**
     * Switches into selection mode and checks every task row.
     */
    public void selectAll() {
        selectable = true;
        setAllSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Applies remove() to every task whose status is 5. It ignores the checked state and selection
     * mode, then reloads the list.
     */
    public void removeFinishedTasks() {
        for (UpLoadWorkTask task : getData()) {
            if (task.getItemType() == UpLoadWorkTask.TYPE_TASK) {
                UploadTask<?> uploadTask = task.getUploadTask();
                if (uploadTask != null && uploadTask.progress.status == Progress.FINISH) {
                    uploadTask.remove();
                }
            }
        }
        reload(accountId);
    }

    /**
     * Counts checked rows and posts one shared status, or -1 when the statuses differ or nothing
     * is checked. For example, checked rows with statuses LOADING and LOADING post LOADING and 2.
     * Adding a PAUSE row posts -1 and 3, and -1 stays once set, because no status equals it.
     */
    public void notifySelectionChanged() {
        int selectCount = 0;
        int selectStatus = -1;

        for (UpLoadWorkTask workTask : getData()) {
            if (!workTask.isSelect()
                || workTask.getUploadTask() == null
                || workTask.getUploadTask().progress == null) {
                continue;
            }

            selectCount++;

            int curStatus = workTask.getUploadTask().progress.status;

            if (selectCount == 1) {
                selectStatus = curStatus;
            } else if (curStatus != selectStatus) {
                selectStatus = -1;
            }
        }
        NetDiskEventBusUtils.batchFinishWithStatus(NetWorkDiskDownloadFragment.class.getName(), selectStatus,
            selectCount);
    }

    /**
     * bind passes the file name as suffix; an empty one is replaced by "error" before the icon
     * lookup, and path is only loaded as an image when ChooseFileUtil reports the name as an
     * image.
     */
    private void loadIcon(ImageView iv, String suffix, String path) {
        if (TextUtils.isEmpty(suffix)) {
            suffix = "error";
        }
        if (ChooseFileUtil.isImage(suffix)) {
            LoaderManager.getLoader().loadFile(iv, new File(path), null);
        } else {
            iv.setImageResource(
                ChooseFileUtil.getFileIconRes(ChooseFileUtil.getFileTypeCode(suffix)));
        }
    }

    /**
     * Holds one task row's views and the task it shows; the tag ties it to the ListUploadListener
     * registered for it in bindTask.
     */
    public class ViewHolder extends BaseViewHolder {
        //当前的Task

        private UpLoadWorkTask workTask;

        private UploadTask<?> task;

        //对应的标识
        private String tag;

        //更新界面的Holder
        private ImageView mIvIcon;
        private RelativeLayout mRlMain;
        private TextView mTvName;
        private TextView mTvMsg;
        private ImageView mIvControl;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private void bind() {
            mIvIcon = getView(R.id.iv_icon);
            mTvName = getView(R.id.tv_name);
            mTvMsg = getView(R.id.tv_msg);
            mIvControl = getView(R.id.iv_control);
            mRlMain = getView(R.id.rl_main);

            final Progress progress = task.progress;

            final AppCompatCheckBox acb = getView(R.id.acb_file);

            // When extra1 is not a String path, the row shows the error_file name and this bind
            // sets no icon.
            String name = mContext.getString(R.string.error_file);

            if (progress.extra1 != null && progress.extra1 instanceof String) {
                try {
                    File file = new File((String) progress.extra1);
                    name = file.getName();
                    loadIcon(mIvIcon, name, (String) progress.extra1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mTvName.setText(name);

            final String fileName = name;
            // The status is read when the row is clicked, not when it is bound, so the action
            // follows the task's state at that moment: start, pause, restart, or open the finished
            // file.
            mRlMain.setOnClickListener(v -> {
                //正在选择中，无响应
                if (outerAdapter().isSelectable()) {
                    return;
                }

                // progress.status holds the upload status code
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
                        if (progress.extra1 != null) {
                            ChooseFileUtil
                                .openFile(outerAdapter().mContext, (String) progress.extra1, fileName);
                        }
                        break;
                    default:
                        break;
                }

                outerAdapter().notifyDataSetChanged();

            });
            // Long presses on the row go to the adapter's item child long click listener.
            addOnLongClickListener(R.id.rl_main);

            if (selectable) {
                acb.setVisibility(View.VISIBLE);
            } else {
                acb.setVisibility(View.GONE);
            }

            acb.setChecked(workTask.isSelect());
            // The checkbox writes its state straight into the work task and reposts the selection
            // summary, without redrawing the list.
            acb.setOnClickListener(v -> {
                workTask.setSelect(acb.isChecked());
                outerAdapter().notifySelectionChanged();

            });
        }

        public void refresh(Progress progress) {

            // The color is reset on every refresh because the ERROR case turns it red and holders
            // are reused for other tasks.
            mTvMsg.setTextColor(mContext.getResources().getColor(R.color.res_colorTextMinor));
            switch (progress.status) {
                case Progress.PAUSE:
                    setTextAndIcon(R.string.pause, R.drawable.btn_play_music);
                    break;
                case Progress.NONE:
                    setTextAndIcon(R.string.recover, R.drawable.btn_play_music);
                    break;
                case Progress.WAITING:
                    setTextAndIcon(R.string.waiting_for_upload, R.drawable.btn_play_music);
                    break;
                case Progress.LOADING:
                    mIvControl.setImageResource(R.drawable.btn_music_pause);
                    // progress.fraction is formatted as a percentage with at least one decimal place.
                    // For example, 0.4567 shows as "45.7%".
                    NumberFormat instance = NumberFormat.getPercentInstance();
                    instance.setMinimumFractionDigits(1);
                    mTvMsg.setText(instance.format(progress.fraction));
                    break;
                case Progress.FINISH:
                    mIvControl.setImageDrawable(null);
                    String size = Formatter.formatFileSize(mContext, progress.currentSize);
                    long finishDate = System.currentTimeMillis();
                    // If no time is stored in progress.extra2, the current time is shown.
                    if (progress.extra2 != null) {
                        // When set, extra2 must hold a Long time in milliseconds, because it is
                        // cast directly.
                        finishDate = (Long) progress.extra2;
                    }
                    mTvMsg.setText(size + " " + TimeUtils.formatMinuteTime(finishDate));
                    break;
                case Progress.ERROR:
                    mTvMsg.setTextColor(
                        mContext.getResources().getColor(R.color.res_colorTextError));
                    setTextAndIcon(R.string.upload_error, R.drawable.icon_download_refresh);
                    break;
                default:
                    break;
            }
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public UpLoadWorkTask getWorkTask() {
            return workTask;
        }

        /**
         * The task is cached from the work task so that bind and its click handler act on the same
         * UploadTask.
         */
        public void setWorkTask(UpLoadWorkTask workTask) {
            this.workTask = workTask;
            this.task = workTask.getUploadTask();
        }

        private void setTextAndIcon(int stringId, int imageId) {
            mTvMsg.setText(stringId);
            mIvControl.setImageResource(imageId);
        }

        private UploadAdapter outerAdapter() {
            return UploadAdapter.this;
        }
    }
}
