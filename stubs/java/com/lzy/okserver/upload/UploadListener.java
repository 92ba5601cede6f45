/* Stand-in for OkServer 2.x (com.lzy.okserver): UploadListener, told (on the main thread) what an upload does. */
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {

    /** the key the task keeps this listener under */
    public final Object tag;

    public UploadListener(Object tag) {
        this.tag = tag;
    }

    /** queued */
    public abstract void onStart(Progress progress);

    /** any change of state or bytes */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** result is the converted response */
    public abstract void onFinish(T result, Progress progress);

    public abstract void onRemove(Progress progress);
}
