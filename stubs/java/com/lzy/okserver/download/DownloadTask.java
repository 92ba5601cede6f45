/*
 * Stand-in for OkServer 2.x (com.lzy.okserver): DownloadTask, runs its GET request on OkGo's client on OkDownload's
 * pool and writes the body into OkDownload's folder (file name from Content-Disposition, else the URL), counting
 * the bytes into its progress and telling the listeners on the main thread. Pause cancels the call and keeps
 * the bytes; start again asks for the rest (Range from the bytes kept).
 */
package com.lzy.okserver.download;

import android.text.TextUtils;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private static final Pattern FILENAME = Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final ThreadPoolExecutor executor;
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.request = request;
        executor = OkDownload.getInstance().getThreadPool().getExecutor();
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
        executor = OkDownload.getInstance().getThreadPool().getExecutor();
    }

    /** Stores the record in DownloadManager. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Queues the download (a finished one whose file is still there just reports it again). */
    public DownloadTask start() {
        if (OkDownload.getInstance().getTask(progress.tag) == null || DownloadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()");
        }
        switch (progress.status) {
            case Progress.WAITING:
            case Progress.LOADING:
                OkLogger.v("the task with tag " + progress.tag + " is already in the download queue, current task status is " + progress.status);
                return this;
            case Progress.FINISH:
                // This stub only checks that the file still exists. OkServer also requires its
                // length to equal totalSize and otherwise reports an error asking for restart(),
                // where this stub resets and downloads again.
                if (progress.filePath != null && new File(progress.filePath).isFile()) {
                    final File file = new File(progress.filePath);
                    post(() -> {
                        for (DownloadListener listener : listeners()) {
                            listener.onProgress(progress);
                            listener.onFinish(file, progress);
                        }
                    });
                    return this;
                }
                reset(true);
                break;
            default:
                break;
        }
        progress.speed = 0;
        progress.status = Progress.WAITING;
        updateDatabase();
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.onStart(progress);
            }
        });
        // This stub runs tasks in the order they were queued and ignores progress.priority, unlike
        // OkServer, which orders waiting tasks by priority.
        executor.execute(this);
        return this;
    }

    /** Deletes what was downloaded and starts anew. */
    public void restart() {
        pause();
        reset(true);
        start();
    }

    /** Takes a waiting task off the queue, cancels a running one (the bytes so far stay). */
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

    /** Stops, forgets the record and the task, tells the listeners. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.onRemove(progress);
            }
            listeners.clear();
        });
        return this;
    }

    private void reset(boolean deleteFile) {
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        progress.speed = 0;
        progress.status = Progress.NONE;
        updateDatabase();
    }

    @Override
    public void run() {
        if (progress.status != Progress.WAITING) {
            return;
        }
        progress.status = Progress.LOADING;
        postProgress();
        File file = progress.filePath == null ? null : new File(progress.filePath);
        // When the stored file is missing, this stub silently starts again from byte 0, where
        // OkServer reports a missing-breakpoint error instead.
        if (file == null || !file.isFile() || file.length() != progress.currentSize) {
            progress.currentSize = 0;
        }
        try {
            okhttp3.Request.Builder builder = progress.request.generateRequest(null);
            if (progress.currentSize > 0) {
                builder.header("Range", "bytes=" + progress.currentSize + "-");
            }
            call = progress.request.newCall(builder.build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                if (response.code() != 206) {
                    progress.currentSize = 0;
                }
                if (file == null || progress.currentSize == 0) {
                    if (TextUtils.isEmpty(progress.fileName)) {
                        progress.fileName = fileName(response);
                    }
                    File folder = new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder);
                    folder.mkdirs();
                    file = new File(folder, progress.fileName);
                    progress.filePath = file.getAbsolutePath();
                }
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
                write(body.byteStream(), file);
            }
            if (progress.status != Progress.LOADING) {
                return;
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.speed = 0;
            progress.status = Progress.FINISH;
            updateDatabase();
            final File done = file;
            post(() -> {
                for (DownloadListener listener : listeners()) {
                    listener.onProgress(progress);
                    listener.onFinish(done, progress);
                }
            });
        } catch (Throwable t) {
            if (progress.status == Progress.PAUSE) {
                postProgress();
                return;
            }
            progress.speed = 0;
            progress.status = Progress.ERROR;
            progress.exception = t;
            updateDatabase();
            post(() -> {
                for (DownloadListener listener : listeners()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            });
        } finally {
            call = null;
        }
    }

    private void write(InputStream in, File file) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(progress.currentSize);
            out.seek(progress.currentSize);
            byte[] buffer = new byte[8192];
            long lastPost = 0;
            for (int n; progress.status == Progress.LOADING && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                progress.addBytes(n);
                long now = System.currentTimeMillis();
                if (now - lastPost >= 300) {
                    lastPost = now;
                    postProgress();
                }
            }
        }
    }

    private static String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            Matcher m = FILENAME.matcher(disposition);
            if (m.find()) {
                try {
                    return new File(URLDecoder.decode(m.group(1), "UTF-8")).getName();
                } catch (Exception ignored) {
                    return new File(m.group(1)).getName();
                }
            }
        }
        String segment = response.request().url().pathSegments().isEmpty() ? ""
                : response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
        return TextUtils.isEmpty(segment) ? "download_" + System.currentTimeMillis() : segment;
    }

    private void updateDatabase() {
        DownloadManager.getInstance().update(progress);
    }

    private void postProgress() {
        updateDatabase();
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.onProgress(progress);
            }
        });
    }

    private Iterable<DownloadListener> listeners() {
        return new ArrayList<>(listeners.values());
    }

    private static void post(Runnable runnable) {
        HttpUtils.runOnUiThread(runnable);
    }
}
