/* Stand-in for OkGo 3.x (com.lzy.okgo): UploadManager, the upload task records (see ProgressStore). */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class UploadManager extends ProgressStore {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /** The records whose upload has not finished. */
    public List<Progress> getUploading() {
        return getUnfinished();
    }
}
