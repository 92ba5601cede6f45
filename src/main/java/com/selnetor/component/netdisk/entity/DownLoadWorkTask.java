/*
 * Wraps an OkGo DownloadTask and a selection flag as a row in a multi-type list. getItemType
 * returns mType, which chooses between task rows and title rows.
 */
package com.selnetor.component.netdisk.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okserver.download.DownloadTask;

public class DownLoadWorkTask implements MultiItemEntity {
    private DownloadTask mDownloadTask;
    private boolean mSelect;
    public static final int TYPE_TASK = 0;
    public static final int TYPE_TITLE = 1;
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Builds a task row; mType is fixed to TYPE_TASK here, though setType can change it later.
     */
    public DownLoadWorkTask(DownloadTask downloadTask, boolean select) {
        this.mDownloadTask = downloadTask;
        this.mSelect = select;
        this.mType = TYPE_TASK;
    }

    /**
     * Builds a row with no task: mDownloadTask stays null and mSelect false, so getDownloadTask
     * can return null.
     */
    public DownLoadWorkTask(int type) {
        this.mType = type;
    }

    public DownloadTask getDownloadTask() {
        return mDownloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.mDownloadTask = downloadTask;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
