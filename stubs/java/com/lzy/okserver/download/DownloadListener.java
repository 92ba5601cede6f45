/* Stand-in for OkServer 2.x (com.lzy.okserver): DownloadListener, told (on the main thread) what a download does; b is its tag. */
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    /** tag: the key the task keeps this listener under */
    public final Object b;

    public DownloadListener(Object tag) {
        this.b = tag;
    }

    /** onStart: queued */
    public abstract void a(Progress progress);

    /** onProgress: any change of state or bytes */
    public abstract void b(Progress progress);

    /** onError */
    public abstract void c(Progress progress);

    /** onFinish: file is the downloaded file */
    public abstract void a(File file, Progress progress);

    /** onRemove */
    public abstract void d(Progress progress);
}
