/*
 * Row item for a multi-type list adapter: getItemType returns mType, so TYPE_TASK rows hold an
 * UploadTask and a selection flag while TYPE_TITLE rows hold no task.
 */
package com.selnetor.component.netdisk.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okserver.upload.UploadTask;

public class UpLoadWorkTask  implements MultiItemEntity {

    private boolean mSelect;
    private UploadTask<String> mUploadTask;
    public static final int TYPE_TASK = 0;
    public static final int TYPE_TITLE = 1;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    private int mType ;

    public UpLoadWorkTask(UploadTask mUploadTask, boolean select) {
        this.mUploadTask = mUploadTask;
        mSelect = select;
        mType = TYPE_TASK;
    }

    /**
     * Leaves mUploadTask null and mSelect false, so callers must not use getUploadTask on rows
     * made this way.
     */
    public UpLoadWorkTask(int type) {
        this.mType = type;
    }

    public UploadTask<String> getUploadTask() {
        return mUploadTask;
    }

    public void setUploadTask(UploadTask<String> uploadTask) {
        mUploadTask = uploadTask;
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
