/*
 * Stand-in for OkServer 2.x (com.lzy.okserver): UploadTask, runs its request (a PostRequest with files) on OkGo's
 * client on OkUpload's pool, counting the bytes sent into its Progress (a) and telling the listeners (b) on the
 * main thread; pause cancels the call, and start again sends the file anew. The converted response is the result.
 * One-letter members are the names the app calls; each comment gives the meaning. (unRegister(String tag) has
 * only its name: a String passed to a() is extra1.)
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

    /** progress */
    public Progress a;
    /** listeners by tag */
    public Map<Object, UploadListener<T>> b;
    private final ThreadPoolExecutor executor;
    private volatile Call call;

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        a = new Progress();
        a.tag = tag;
        a.url = request.getUrl();
        a.status = Progress.NONE;
        a.request = request;
        b = new LinkedHashMap<>();
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
    }

    public UploadTask(Progress progress) {
        a = progress;
        b = new LinkedHashMap<>();
        executor = OkUpload.getInstance().getThreadPool().getExecutor();
    }

    public UploadTask<T> extra1(Serializable extra1) {
        a.extra1 = extra1;
        return this;
    }

    /** extra1 */
    public UploadTask<T> a(Serializable extra1) {
        return extra1(extra1);
    }

    public UploadTask<T> extra2(Serializable extra2) {
        a.extra2 = extra2;
        return this;
    }

    /** extra2 */
    public UploadTask<T> b(Serializable extra2) {
        return extra2(extra2);
    }

    @SuppressWarnings("unchecked")
    public UploadTask<T> register(UploadListener<?> listener) {
        if (listener != null) {
            b.put(listener.b, (UploadListener<T>) listener);
        }
        return this;
    }

    /** register */
    public UploadTask<T> a(UploadListener<?> listener) {
        return register(listener);
    }

    public void unRegister(String tag) {
        b.remove(tag);
    }

    /** save: stores the record in UploadManager */
    public UploadTask f() {
        UploadManager.getInstance().replace(a);
        return this;
    }

    public UploadTask<T> start() {
        return b();
    }

    /** start: queues the upload (needs f() first) */
    public UploadTask<T> b() {
        if (OkUpload.getInstance().getTask(a.tag) == null || UploadManager.getInstance().get(a.tag) == null) {
            throw new IllegalStateException("you must call UploadTask#save() before UploadTask#start()");
        }
        if (a.status == Progress.WAITING || a.status == Progress.LOADING) {
            OkLogger.v("the task with tag " + a.tag + " is already in the upload queue, current task status is " + a.status);
            return this;
        }
        a.speed = 0;
        a.status = Progress.WAITING;
        save();
        final Progress progress = a;
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.a(progress);
            }
        });
        executor.execute(this);
        return this;
    }

    /** restart: pause, reset, start */
    public void c() {
        e();
        a.currentSize = 0;
        a.totalSize = -1;
        a.fraction = 0;
        a.speed = 0;
        a.status = Progress.NONE;
        save();
        b();
    }

    /** remove: stops, forgets the record and the task, tells the listeners */
    public UploadTask<T> d() {
        e();
        UploadManager.getInstance().delete(a.tag);
        OkUpload.getInstance().removeTask(a.tag);
        final Progress progress = a;
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.d(progress);
            }
            b.clear();
        });
        return this;
    }

    /** pause: takes a waiting task off the queue, cancels a running one */
    public void e() {
        executor.remove(this);
        if (a.status == Progress.WAITING || a.status == Progress.LOADING) {
            a.speed = 0;
            a.status = Progress.PAUSE;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
            postProgress();
        } else {
            OkLogger.v("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + a.status);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (a.status != Progress.WAITING) {
            return;
        }
        a.status = Progress.LOADING;
        a.currentSize = 0;
        postProgress();
        Request<T, ?> request = a.request;
        try {
            final long[] lastPost = {0};
            okhttp3.Request httpRequest = request.generateRequest((written, total) -> {
                a.totalSize = total;
                if (written > a.currentSize) {
                    a.addBytes(written - a.currentSize);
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
                    if (a.status != Progress.LOADING || attempt >= request.getRetryCount()) {
                        throw e;
                    }
                }
            }
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                T result = request.getConverter() == null ? null : (T) request.getConverter().convertResponse(response);
                a.fraction = 1;
                a.speed = 0;
                a.status = Progress.FINISH;
                save();
                final Progress progress = a;
                post(() -> {
                    for (UploadListener<T> listener : listeners()) {
                        listener.b(progress);
                        listener.a(result, progress);
                    }
                });
            } finally {
                response.close();
            }
        } catch (Throwable t) {
            if (a.status == Progress.PAUSE) {
                return;
            }
            a.speed = 0;
            a.status = Progress.ERROR;
            a.exception = t;
            save();
            final Progress progress = a;
            post(() -> {
                for (UploadListener<T> listener : listeners()) {
                    listener.b(progress);
                    listener.c(progress);
                }
            });
        } finally {
            call = null;
        }
    }

    private void save() {
        UploadManager.getInstance().update(a);
    }

    private void postProgress() {
        save();
        final Progress progress = a;
        post(() -> {
            for (UploadListener<T> listener : listeners()) {
                listener.b(progress);
            }
        });
    }

    private Iterable<UploadListener<T>> listeners() {
        return new java.util.ArrayList<>(b.values());
    }

    private static void post(Runnable runnable) {
        HttpUtils.runOnUiThread(runnable);
    }
}
