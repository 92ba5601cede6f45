/* Stand-in for OkServer 2.x (com.lzy.okserver): DownloadListener, told (on the main thread) what a download does. */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    /** the key the task keeps this listener under */
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    /** queued */
    public abstract void onStart(Progress progress);

    /** any change of state or bytes */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** file is the downloaded file */
    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
