/* Stand-in for OkGo 3.x (com.lzy.okgo): DownloadManager, the download task records (see ProgressStore). */
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class DownloadManager extends ProgressStore {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The records whose download has not finished. */
    public List<Progress> getDownloading() {
        return getUnfinished();
    }
}
