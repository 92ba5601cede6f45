/* Stand-in for OkGo 3.x (com.lzy.okgo): DownloadManager, the download task records (see ProgressStore). */
package com.lzy.okgo.db;

public class DownloadManager extends ProgressStore {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /** getInstance */
    public static DownloadManager c() {
        return INSTANCE;
    }
}
