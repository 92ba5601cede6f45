/* Stand-in for OkServer 2.x (com.lzy.okserver): UploadListener, told (on the main thread) what an upload does; b is its tag. */
package com.lzy.okserver.upload;

import com.lzy.okgo.model.Progress;

public abstract class UploadListener<T> {

    /** tag: the key the task keeps this listener under */
    public final Object b;

    public UploadListener(Object tag) {
        this.b = tag;
    }

    /** onStart: queued */
    public abstract void a(Progress progress);

    /** onProgress: any change of state or bytes */
    public abstract void b(Progress progress);

    /** onError */
    public abstract void c(Progress progress);

    /** onFinish: result is the converted response */
    public abstract void a(T result, Progress progress);

    /** onRemove */
    public abstract void d(Progress progress);
}
