/* Stand-in for OkGo 3.x (com.lzy.okgo): UploadManager, the upload task records (see ProgressStore). */
package com.lzy.okgo.db;

public class UploadManager extends ProgressStore {
    private static final UploadManager INSTANCE = new UploadManager();

    /** getInstance */
    public static UploadManager c() {
        return INSTANCE;
    }
}
