/*
 * Stand-in for OkServer 2.x (com.lzy.okserver): UploadTask, runs its request (a PostRequest with files) on OkGo's
 * client on OkUpload's pool, counting the bytes sent into its progress and telling the listeners on the main
 * thread; pause cancels the call, and start again sends the file anew. The converted response is the result.
 */
package com.lzy.okserver.upload;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Call;
import okhttp3.Response;

public class UploadTask<T> implements Runnable {

    public Progress progress;
    /** listeners by tag */
    public Map<Object, UploadListener<T>> listeners;
    private final ThreadPoolExecutor executor;
    private volatile Call call;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.status = Progress.NONE;
        progress.request = request;
        listeners = new LinkedHashMap<>();
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
    }

    public UploadTask(Progress progress) {
        this.progress = progress;
        listeners = new LinkedHashMap<>();
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
    }

    public UploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public UploadTask<T> extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    @SuppressWarnings("unchecked")
    public UploadTask<T> register(UploadListener<?> listener) {
        if (listener != null) {
            listeners.put(listener.tag, (UploadListener<T>) listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Stores the record in UploadManager. */
    public UploadTask save() {
        UploadManager.getInstance().replace(progress);
        return this;
    }

    /** Queues the upload (needs save() first). */
    public UploadTask<T> start() {
        if (OkUpload.getInstance().getTask(progress.tag) == null || UploadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()");
        }
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            OkLogger.v("the task with tag " + progress.tag + " is already in the upload queue, current task status is " + progress.status);
            return this;
        }
        progress.speed = 0;
        progress.status = Progress.WAITING;
        updateDatabase();
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.onStart(progress);
            }
        });
        // This task goes straight onto the pool's first-in queue, so progress.priority has no
        // effect here; in OkServer the pool orders waiting tasks by priority.
        executor.execute(this);
        return this;
    }

    /** Pause, reset, start. */
    public void restart() {
        pause();
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.speed = 0;
        progress.status = Progress.NONE;
        updateDatabase();
        start();
    }

    /** Stops, forgets the record and the task, tells the listeners. */
    public UploadTask<T> remove() {
        pause();
        UploadManager.getInstance().delete(progress.tag);
        OkUpload.getInstance().removeTask(progress.tag);
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.onRemove(progress);
            }
            listeners.clear();
        });
        return this;
    }

    /** Takes a waiting task off the queue, cancels a running one. */
    public void pause() {
        executor.remove(this);
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.speed = 0;
            progress.status = Progress.PAUSE;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
            postProgress();
        } else {
            OkLogger.v("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (progress.status != Progress.WAITING) {
            return;
        }
        progress.status = Progress.LOADING;
        progress.currentSize = 0;
        postProgress();
        Request<T, ?> request = progress.request;
        try {
            final long[] lastPost = {0};
            okhttp3.Request httpRequest = request.generateRequest((written, total) -> {
                progress.totalSize = total;
                if (written > progress.currentSize) {
                    progress.addBytes(written - progress.currentSize);
                }
                long now = System.currentTimeMillis();
                if (now - lastPost[0] >= 300) {
                    lastPost[0] = now;
                    postProgress();
                }
            }).build();
            Response response = null;
            for (int attempt = 0; ; attempt++) {
                call = request.newCall(httpRequest);
                try {
                    response = call.execute();
                    break;
                } catch (IOException e) {
                    if (progress.status != Progress.LOADING || attempt >= request.getRetryCount()) {
                        throw e;
                    }
                }
            }
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                T result = request.getConverter() == null ? null : (T) request.getConverter().convertResponse(response);
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
                updateDatabase();
                post(() -> {
                    for (UploadListener<T> listener : listeners()) {
                        listener.onProgress(progress);
                        listener.onFinish(result, progress);
                    }
                });
            } finally {
                response.close();
            }
        } catch (Throwable t) {
            if (progress.status == Progress.PAUSE) {
                return;
            }
            progress.speed = 0;
            progress.status = Progress.ERROR;
            progress.exception = t;
            updateDatabase();
            post(() -> {
                for (UploadListener<T> listener : listeners()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            });
        } finally {
            call = null;
        }
    }

    private void updateDatabase() {
        UploadManager.getInstance().update(progress);
    }

    private void postProgress() {
        updateDatabase();
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.onProgress(progress);
            }
        });
    }

    private Iterable<UploadListener<T>> listeners() {
        return new java.util.ArrayList<>(listeners.values());
    }

    private static void post(Runnable runnable) {
        HttpUtils.runOnUiThread(runnable);
    }
}
