/*
 * Stand-in for OkServer 2.x (com.lzy.okserver): DownloadTask, runs its GET request on OkGo's client on OkDownload's
 * pool and writes the body into OkDownload's folder (file name from Content-Disposition, else the URL), counting
 * the bytes into its Progress (a) and telling the listeners on the main thread. Pause cancels the call and keeps
 * the bytes; start again asks for the rest (Range from the bytes kept). One-letter members are the names the app
 * calls; each comment gives the meaning.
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

    /** progress */
    public Progress a;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final ThreadPoolExecutor executor;
    private volatile Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        a = new Progress();
        a.tag = tag;
        a.url = request.getUrl();
        a.folder = OkDownload.getInstance().getFolder();
        a.status = Progress.NONE;
        a.request = request;
        executor = OkDownload.getInstance().getThreadPool().getExecutor();
    }

    public DownloadTask(Progress progress) {
        a = progress;
        executor = OkDownload.getInstance().getThreadPool().getExecutor();
    }

    /** save: stores the record in DownloadManager */
    public DownloadTask a() {
        DownloadManager.getInstance().replace(a);
        return this;
    }

    /** extra1 */
    public DownloadTask a(Serializable extra1) {
        a.extra1 = extra1;
        return this;
    }

    /** extra2 */
    public DownloadTask b(Serializable extra2) {
        a.extra2 = extra2;
        return this;
    }

    /** register */
    public DownloadTask a(DownloadListener listener) {
        if (listener != null) {
            listeners.put(listener.b, listener);
        }
        return this;
    }

    /** unRegister(tag) */
    public void a(String tag) {
        listeners.remove(tag);
    }

    /** start: queues the download (a finished one whose file is still there just reports it again) */
    public DownloadTask b() {
        if (OkDownload.getInstance().getTask(a.tag) == null || DownloadManager.getInstance().get(a.tag) == null) {
            throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()");
        }
        switch (a.status) {
            case Progress.WAITING:
            case Progress.LOADING:
                OkLogger.v("the task with tag " + a.tag + " is already in the download queue, current task status is " + a.status);
                return this;
            case Progress.FINISH:
                if (a.filePath != null && new File(a.filePath).isFile()) {
                    final File file = new File(a.filePath);
                    post(() -> {
                        for (DownloadListener listener : listeners()) {
                            listener.b(a);
                            listener.a(file, a);
                        }
                    });
                    return this;
                }
                reset(true);
                break;
            default:
                break;
        }
        a.speed = 0;
        a.status = Progress.WAITING;
        save();
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.a(a);
            }
        });
        executor.execute(this);
        return this;
    }

    /** restart: deletes what was downloaded and starts anew */
    public void c() {
        d();
        reset(true);
        b();
    }

    /** pause: takes a waiting task off the queue, cancels a running one (the bytes so far stay) */
    public void d() {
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

    /** remove(isDeleteFile): stops, forgets the record and the task, tells the listeners */
    public DownloadTask a(boolean isDeleteFile) {
        d();
        if (isDeleteFile && a.filePath != null) {
            new File(a.filePath).delete();
        }
        DownloadManager.getInstance().delete(a.tag);
        OkDownload.getInstance().removeTask(a.tag);
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.d(a);
            }
            listeners.clear();
        });
        return this;
    }

    private void reset(boolean deleteFile) {
        if (deleteFile && a.filePath != null) {
            new File(a.filePath).delete();
        }
        a.currentSize = 0;
        a.totalSize = -1;
        a.fraction = 0;
        a.speed = 0;
        a.status = Progress.NONE;
        save();
    }

    @Override
    public void run() {
        if (a.status != Progress.WAITING) {
            return;
        }
        a.status = Progress.LOADING;
        postProgress();
        File file = a.filePath == null ? null : new File(a.filePath);
        if (file == null || !file.isFile() || file.length() != a.currentSize) {
            a.currentSize = 0;
        }
        try {
            okhttp3.Request.Builder builder = a.request.generateRequest(null);
            if (a.currentSize > 0) {
                builder.header("Range", "bytes=" + a.currentSize + "-");
            }
            call = a.request.newCall(builder.build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                if (response.code() != 206) {
                    a.currentSize = 0;
                }
                if (file == null || a.currentSize == 0) {
                    if (TextUtils.isEmpty(a.fileName)) {
                        a.fileName = fileName(response);
                    }
                    File folder = new File(a.folder == null ? OkDownload.getInstance().getFolder() : a.folder);
                    folder.mkdirs();
                    file = new File(folder, a.fileName);
                    a.filePath = file.getAbsolutePath();
                }
                long length = body.contentLength();
                a.totalSize = length < 0 ? -1 : a.currentSize + length;
                write(body.byteStream(), file);
            }
            if (a.status != Progress.LOADING) {
                return;
            }
            a.totalSize = a.currentSize;
            a.fraction = 1;
            a.speed = 0;
            a.status = Progress.FINISH;
            save();
            final File done = file;
            post(() -> {
                for (DownloadListener listener : listeners()) {
                    listener.b(a);
                    listener.a(done, a);
                }
            });
        } catch (Throwable t) {
            if (a.status == Progress.PAUSE) {
                postProgress();
                return;
            }
            a.speed = 0;
            a.status = Progress.ERROR;
            a.exception = t;
            save();
            post(() -> {
                for (DownloadListener listener : listeners()) {
                    listener.b(a);
                    listener.c(a);
                }
            });
        } finally {
            call = null;
        }
    }

    private void write(InputStream in, File file) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(a.currentSize);
            out.seek(a.currentSize);
            byte[] buffer = new byte[8192];
            long lastPost = 0;
            for (int n; a.status == Progress.LOADING && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                a.addBytes(n);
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

    private void save() {
        DownloadManager.getInstance().update(a);
    }

    private void postProgress() {
        save();
        post(() -> {
            for (DownloadListener listener : listeners()) {
                listener.b(a);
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
