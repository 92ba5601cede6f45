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
 * Rows of view type 0 come first, from DownloadManager.c().e(). They are followed by one type-1
 * title row and the rows from DownloadManager.c().d(), but only when that second list is
 * non-empty.
 */
public class DownloadAdapter extends BaseMultiItemQuickAdapter<DownLoadWorkTask, DownloadAdapter.ViewHolder> {

    private boolean editMode;
    private int currentType;
    private boolean hasTitleItem;

    @Override
    protected void convert(ViewHolder helper, DownLoadWorkTask item) {
        bindTask((ViewHolder) helper, (DownLoadWorkTask) item);
    }

    public DownloadAdapter(List<DownLoadWorkTask> list, boolean editMode) {
        super(list);
        // 0: 传输中的条目, 1: 已完成分组标题
        addItemType(0, R.layout.netdisk_item_disk_transport_list);
        addItemType(1, R.layout.netdisk_disk_transport_title);
        this.editMode = editMode;
        hasTitleItem = false;
    }

    protected void bindTask(ViewHolder helper, DownLoadWorkTask item) {
        // A type-1 item carries no task; only type 0 binds one.
        switch (helper.getItemViewType()) {
            case 1:
                bindFinishedTitle(helper);
                break;
            case 0:
                bindDownloadItem(helper, item);
                break;
            default:
                break;

        }
    }

    public boolean getEditMode() {
        return editMode;
    }

    /**
     * The clear button is hidden in edit mode; otherwise its taps go to the adapter's child-click
     * listener.
     */
    private void bindFinishedTitle(ViewHolder helper) {
        helper.setText(R.id.tv_success, R.string.download_success);
        if (editMode) {
            helper.setVisible(R.id.tv_clear, false);
        } else {
            helper.setVisible(R.id.tv_clear, true);
            helper.addOnClickListener(R.id.tv_clear);
        }
    }

    /**
     * The order is required. setWorkTask sets the task that bind() reads, and bind() assigns the
     * views that refresh() writes to.
     */
    private void bindDownloadItem(ViewHolder helper, DownLoadWorkTask task) {
        DownloadTask downloadTask = task.getDownloadTask();
        // The key joins currentType and task.a.a, so the same task gets a different key in each
        // list type.
        String tag = buildTaskKey(downloadTask);
        downloadTask.a(new ListDownloadListener(tag, helper));
        helper.setTag(tag);
        helper.setWorkTask(task);
        helper.bind();
        helper.refresh(downloadTask.a);

    }

    /**
     * Rebuilds the list and records whether a title row was added, for getTaskCount.
     */
    public void loadTasks(int type) {
        this.currentType = type;
        List<DownLoadWorkTask> tasks = new ArrayList<>();

        List<DownloadTask> taskList = OkDownload.a(DownloadManager.c().d());
        tasks.addAll(toWorkTasks(OkDownload.a(DownloadManager.c().e())));
        if (taskList != null && !taskList.isEmpty()) {
            tasks.add(new DownLoadWorkTask(1));
            tasks.addAll(toWorkTasks(taskList));
            hasTitleItem = true;
        } else {
            hasTitleItem = false;
        }

        setNewData(tasks);
    }

    public int getTaskCount() {
        // Excludes the title row. For example, 3 tasks plus a title gives 4 items and a count of
        // 3.
        return hasTitleItem ? super.getItemCount() - 1 : super.getItemCount();
    }

    private List<DownLoadWorkTask> toWorkTasks(List<DownloadTask> taskList) {
        List<DownLoadWorkTask> tasks = new ArrayList<>();
        if (taskList == null) {
            return tasks;
        }
        for (DownloadTask task : taskList) {
            // A task whose task.a.e is "download" is given j = 4 before it is wrapped; refresh
            // shows 4 as download_error.
            if ("download".equals(task.a.e)) {
                task.a.j = 4;
            }
            // Selection is carried over from the current data by tag, so a reload in edit mode
            // keeps the checks.
            tasks.add(new DownLoadWorkTask(task, isTaskSelected(task.a.a)));
        }

        return tasks;
    }

    private boolean isTaskSelected(String tag) {
        // Outside edit mode nothing starts selected.
        if (!editMode) {
            return false;
        }

        for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
            if (workTask.getItemType() == 0) {
                if (TextUtils.equals(workTask.getDownloadTask().a.a, tag)) {
                    return workTask.isSelect();
                }
            }
        }

        return false;
    }

    public void bindAllListeners() {

        // Keys are built with currentType as it stands, so they match the keys from
        // bindDownloadItem only for the same type.
        for (DownloadTask task : OkDownload.a().d().values()) {
            String tag = buildTaskKey(task);
            task.a(tag);
        }
    }

    private String buildTaskKey(DownloadTask task) {
        return currentType + "_" + task.a.a;
    }

    private void setItemsSelected(boolean selected) {
        for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
            if (workTask.getItemType() == 0) {
                workTask.setSelect(selected);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Entering edit mode selects every task row.
     */
    public void enterEditMode() {
        editMode = true;
        setItemsSelected(true);
        notifyDataSetChanged();
    }

    /**
     * This does not change editMode itself; setEditMode sets the flag first. That means
     * setEditMode(true) also clears every selection.
     */
    public void exitEditMode() {
        setItemsSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Works only in edit mode. It returns true if at least one item was selected, passes
     * isDeleteFile to each selected task, and then reloads and posts the new selection summary.
     */
    public boolean deleteSelectedTasks(boolean isDeleteFile) {
        int count = 0;
        boolean hasSelected = false;
        if (editMode) {
            for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
                if (workTask.isSelect()) {
                    count++;
                    workTask.getDownloadTask().a(isDeleteFile);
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


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        exitEditMode();
    }

    public void handleFinishedTasks(boolean isDeleteFile) {
        for (Map.Entry<String, DownloadTask> entry : OkDownload.a().d().entrySet()) {
            DownloadTask task = entry.getValue();
            // Null entries and tasks whose j is not 5 are skipped.
            if (task == null || task.a.j != 5) {
                continue;
            }
            task.a(isDeleteFile);
        }

        loadTasks(currentType);
    }

    /**
     * Unlike startSelected and pauseSelected, this only redraws and does not reload the list.
     */
    public void restartSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
                if (workTask.isSelect()) {
                    DownloadTask task = workTask.getDownloadTask();
                    task.c();
                }

            }
            notifyDataSetChanged();
        }
    }

    public void startSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
                if (workTask.isSelect()) {
                    DownloadTask task = workTask.getDownloadTask();
                    task.b();
                }
            }
            loadTasks(currentType);
        }
    }

    public void pauseSelected() {
        if (editMode) {
            for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
                if (workTask.isSelect()) {
                    DownloadTask task = workTask.getDownloadTask();
                    task.d();
                }
            }
            loadTasks(currentType);
        }
    }

    /**
     * Posts the j value shared by every selected task, or -1 when nothing is selected or the
     * values differ. The loop stops at the first mismatch, so count is then the number seen so
     * far. For example, j values 3,3 post (3, 2), while 3,2,3 post (-1, 2).
     */
    public void notifySelectionChanged() {
        int count = 0;
        int selectedStatus = -1;
        boolean isAllItem = true;
        for (DownLoadWorkTask workTask : (List<DownLoadWorkTask>) getData()) {
            if (!workTask.isSelect()) {
                continue;
            }
            // Items without a task or task.a, such as the title row, are not counted.
            if (workTask.getDownloadTask() == null || workTask.getDownloadTask().a == null) {
                continue;
            }
            count++;
            int status = workTask.getDownloadTask().a.j;
            if (selectedStatus == -1) {
                selectedStatus = status;
            } else {
                if (status != selectedStatus) {
                    isAllItem = false;
                    selectedStatus = -1;
                    break;
                }
            }

        }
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
     * Views are looked up again on every bind. The adapter sets tag and workTask before calling
     * bind().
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
            mIvIcon = (ImageView) getView(R.id.iv_icon);
            mTvName = (TextView) getView(R.id.tv_name);
            mTvMsg = (TextView) getView(R.id.tv_msg);
            mIvControl = (ImageView) getView(R.id.iv_control);
            mRlMain = (RelativeLayout) getView(R.id.rl_main);

            final AppCompatCheckBox check = getView(R.id.acb_file);
            final Progress progress = task.a;

            final String name;
            String url = "";
            // When progress.n is set, it must be a ListBean; it supplies the name and thumbnail.
            // Otherwise the name comes from progress.e.
            if (progress.n != null) {
                NetDiskFolderEntity.ListBean item = (NetDiskFolderEntity.ListBean) progress.n;
                name = item.getDocumentsName();
                url = item.getThumb();
            } else {
                name = progress.e;
            }

            mTvName.setText(name);
            loadIcon(mIvIcon, name, url);

            // progress.j is read at tap time, not bind time. Taps are ignored in edit mode, and
            // every handled tap rebinds all rows.
            mRlMain.setOnClickListener(view -> {
                if (editMode) return;

                switch (progress.j) {
                    case 0:
                    case 3:
                        task.b();
                        break;
                    case 2:
                        task.d();
                        break;
                    case 4:
                        task.c();
                        break;
                    case 5:
                        //文件保存的路径
                        String path = progress.d;
                        ChooseFileUtil.openFile(mContext, path, name);
                        break;
                    default:
                        break;
                }
                notifyDataSetChanged();
            });



            // Long presses on rl_main go to the adapter's child long-click listener.
            addOnLongClickListener(R.id.rl_main);
            if (editMode) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }
            check.setChecked(workTask.isSelect());
            // The checkbox writes its state back into workTask and posts the new selection
            // summary.
            check.setOnClickListener(view -> {
                workTask.setSelect(check.isChecked());
                notifySelectionChanged();
            });

        }

        public void refresh(Progress progress) {
            // The colour is reset first because case 4 sets the error colour and holders are
            // reused.
            mTvMsg.setTextColor(mContext.getResources().getColor(R.color.res_colorTextMinor));

            // status: 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished
            switch (progress.j) {
                case 0:
                    setTextAndIcon(R.string.recover, R.drawable.btn_play_music);
                    break;
                case 1:
                    setTextAndIcon(R.string.waiting_for_download, R.drawable.btn_play_music);
                    break;
                case 2:
                    mIvControl.setImageResource(R.drawable.btn_music_pause);
                    NumberFormat format = NumberFormat.getPercentInstance();
                    // For example, 0.256 shows as 25.6%, depending on the locale.
                    format.setMinimumFractionDigits(1);
                    String msg = format.format(progress.f);
                    mTvMsg.setText(msg);
                    break;
                case 3:
                    setTextAndIcon(R.string.pause, R.drawable.btn_play_music);
                    break;
                case 4:
                    mTvMsg.setTextColor(mContext.getResources().getColor(R.color.res_colorTextError));
                    setTextAndIcon(R.string.download_error, R.drawable.icon_download_refresh);
                    break;
                case 5:
                    mIvControl.setImageDrawable(null);
                    String size = Formatter.formatFileSize(mContext, progress.g);
                    long time = System.currentTimeMillis();
                    if (progress.o != null) {
                        // progress.o must hold a Long here, or the unboxing cast fails. When it is
                        // absent, the current time is shown.
                        time = (long) progress.o;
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

        public void setWorkTask(DownLoadWorkTask workTask) {
            this.workTask = workTask;
            this.task = workTask.getDownloadTask();
        }
    }

    /**
     * b() refreshes the row, c() prints any throwable in q, and a(File, Progress) stamps the time,
     * reloads the list and triggers a media scan.
     */
    private class ListDownloadListener extends DownloadListener {

        private ViewHolder viewHolder;

        ListDownloadListener(String tag, ViewHolder holder) {
            super(tag);
            this.viewHolder = holder;
        }

        @Override
        public void a(Progress progress) {
        }

        @Override
        public void b(Progress progress) {
            Object object = viewHolder.getTag();
            // This is a reference comparison. buildTaskKey makes a new String on every bind, so a
            // listener from an earlier bind of this holder never passes.
            if (b == object) {
                viewHolder.refresh(progress);
            }
        }

        @Override
        public void c(Progress progress) {
            Throwable throwable = progress.q;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void a(File file, Progress progress) {
            // Stamped before the progress is passed to DownloadManager.c().a, so case 5 of refresh
            // later shows this time.
            progress.o = System.currentTimeMillis();
            DownloadManager.c().a(progress);
            loadTasks(currentType);
            // 通知媒体库扫描下载完成的文件
            Uri uri = Uri.parse("file://" + file.getPath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void d(Progress progress) {
        }
    }

    private void loadIcon(ImageView ivIcon, String name, String url) {
        // An empty name is replaced so the type lookup always gets a non-empty name.
        if (TextUtils.isEmpty(name)) {
            name = "error";
        }
        // A thumbnail is loaded only for image names that have a non-empty url; everything else
        // gets a type icon.
        if ((ChooseFileUtil.isImage(name)) && !TextUtils.isEmpty(url)) {
            LoaderManager.getLoader().loadUrl(ivIcon, url, null);

        } else {
            ivIcon.setImageResource(ChooseFileUtil.getFileIconRes(
                    ChooseFileUtil.getFileTypeCode(name)));
        }

    }
}
