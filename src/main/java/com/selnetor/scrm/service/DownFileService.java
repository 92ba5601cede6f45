/*
 * Runs attachment downloads on one background thread and reports their progress through a bound
 * DownloadBinder. startDownload resolves the target file, issues a new id, records 0 progress and
 * queues download. download streams the HTTP body into a .part file and updates the shared
 * progress map as bytes arrive. It then renames the file into place and records 100, or records
 * FAILED on any error. getProgress reads the same map from the caller's thread, and onCreate must
 * run before startDownload because it creates the executor and the client.
 */
package com.selnetor.scrm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.contant.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 附件下载服务：把文件下载到公共下载目录（{@link FileTypeUtils#getDownloadFile(String)}），
 * 绑定方通过 {@link DownloadBinder} 开始下载并按下载 id 查询进度（0–100）。
 */
public class DownFileService extends Service {
    /**
     * Every client gets this one binder, so all clients share the same ids and the same progress
     * map.
     */
    private final DownloadBinder binder = new DownloadBinder();
    /** Progress in percent by download id; FAILED once a download has failed. */
    private final Map<Long, Integer> progress = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first id 1 and keeps ids unique across concurrent startDownload
     * calls.
     */
    private final AtomicLong lastId = new AtomicLong();
    /**
     * This sentinel lies outside the 0–100 range, so getProgress can tell a failure apart from a
     * percentage.
     */
    private static final int FAILED = -1;
    private ExecutorService executor;
    private OkHttpClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // With a single thread, downloads run one after another in start order, and later ones
        // report 0 until their turn comes.
        executor = Executors.newSingleThreadExecutor();
        client = new OkHttpClient();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Downloads that are still queued never run, so their entries stay at 0.
        executor.shutdownNow();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {
        /**
         * Starts downloading url into the download folder under name and returns the download id.
         * Throws when there is no download folder (no external storage).
         */
        public long startDownload(String url, String name) throws IOException {
            // The file is resolved before an id is issued, so a missing folder fails the call
            // without leaving an entry in progress.
            File target = FileTypeUtils.getDownloadFile(name);
            if (target == null) throw new IOException("no download folder");
            long id = lastId.incrementAndGet();
            // Progress is recorded before the task is queued, so a getProgress call made right
            // away finds 0 instead of reporting a failure.
            progress.put(id, 0);
            executor.execute(() -> download(id, url, target));
            return id;
        }

        /**
         * The download's progress in percent; 100 when the file is complete. Throws when the
         * download failed.
         */
        public int getProgress(long id) throws IOException {
            Integer p = progress.get(id);
            // An id that was never issued has no entry and is reported the same way as a failed
            // download.
            if (p == null || p == FAILED) throw new IOException("download " + id + " failed");
            return p;
        }
    }

    private void download(long id, String url, File target) {
        Request.Builder request;
        try {
            // OkHttp rejects a malformed or non-HTTP URL with IllegalArgumentException rather than
            // IOException, so it is caught here and recorded as a failure before any file is
            // touched.
            request = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            GoLog.error(e, "附件下载失败");
            progress.put(id, FAILED);
            return;
        }
        String authorization = AppConstants.getAuthorization();
        if (authorization != null) request.addHeader("Authorization", authorization);
        File part = new File(target.getPath() + ".part");
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, so it takes the same
            // failure path as a read error.
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
            // contentLength is -1 when no length is sent, and the loop then skips updates, so
            // progress stays 0 until the rename sets 100. With a known length, 150000 of 200000
            // bytes gives 150000 * 100 / 200000 = 75, computed in long so that large files don't
            // overflow.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Kept below 100 until the file is in place.
                    if (total > 0) progress.put(id, (int) Math.min(99, done * 100 / total));
                }
            }
            // The rename comes last, so the target name appears only for a complete file, and a
            // failed rename is handled like any other failure.
            if (!part.renameTo(target)) throw new IOException("cannot write " + target);
            progress.put(id, 100);
        } catch (IOException e) {
            GoLog.error(e, "附件下载失败");
            // Deletes the partial data so that a failed attempt leaves no .part file behind.
            part.delete();
            progress.put(id, FAILED);
        }
    }
}
