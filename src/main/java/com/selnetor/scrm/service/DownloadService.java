/*
 * Downloads a file through the system DownloadManager and, once the download has finished, grants
 * file permission on it and starts installing it if it is an APK. Bound clients call
 * DownloadBinder.startDownload, which enqueues the request and records the pair of download id and
 * path in downloadPaths. DownloadFinishReceiver later looks up that path by the id carried in the
 * completion broadcast. getDownloadProgress is shared by the binder and the receiver, and the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.selnetor.scrm.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.goengine.utils.system.InstallUtil;
import com.selnetor.goengine.utils.system.SystemManager;
import com.selnetor.scrm.R;
import com.selnetor.scrm.contant.AppConstants;

import java.io.File;

public class DownloadService extends Service {
    private DownloadBinder binder = new DownloadBinder();
    private DownloadFinishReceiver finishReceiver;
    /**
     * Maps each enqueued download id to the absolute path of its destination file; it is filled
     * only by startDownload and read only by the receiver.
     */
    private LongSparseArray<String> downloadPaths;
    private DownloadManager downloadManager;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取DownloadManager
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadPaths = new LongSparseArray<>();
        finishReceiver = new DownloadFinishReceiver();
        registerReceiver(finishReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(finishReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts also arrive for downloads that did not finish, so only a
                // download whose byte count reached its total (progress 100) goes on to install.
                final int progress = getDownloadProgress(id);
                if (progress < 100) return;
                String apkPath = downloadPaths.get(id);
                // A finished download that this service instance did not enqueue has no entry in
                // downloadPaths, so it is only logged.
                if (apkPath!=null&&!apkPath.isEmpty()) {
                    SystemManager.grantFilePermission(apkPath);
                    // Permission is granted for any recorded file, but only names ending in .apk
                    // are handed to the installer.
                    if (apkPath.endsWith(".apk")) InstallUtil.install(context, apkPath);
                } else GoLog.info("DownloadFinishReceiver", "apkPath is null");
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                GoLog.info("action_notification_clicked", "notification is clicked");
            }
        }
    }

    public class DownloadBinder extends Binder {
        /**
         * Id of the most recently enqueued download; each startDownload call overwrites it.
         */
        private long downloadId;

        public long startDownload(String url) {
            // The name is the package prefix followed by the apkName string, so every download
            // uses the same file name.
            String name = String.format("%s%s", "com.selnetor.scrm", getString(R.string.apkName));
            IOUtils.getDownloadFile(DownloadService.this, name);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置下载文件存放的路径，并在通知栏中显示
            File file = new File(DownloadService.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            request.setDestinationUri(Uri.fromFile(file));
            request.addRequestHeader("Authorization", AppConstants.getAuthorization());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(String.format("%s%s", getString(R.string.downloding), getString(R.string.app_name)));
            downloadId = downloadManager.enqueue(request);
            GoLog.debug("DownloadBinder", file.getAbsolutePath());
            // Recording the path under the returned id is what lets DownloadFinishReceiver find
            // the file when the broadcast arrives.
            downloadPaths.put(downloadId, file.getAbsolutePath());
            return downloadId;
        }

        public int getProgress(long id) {
            return getDownloadProgress(id);
        }

        public long getDownloadId() {
            return downloadId;
        }
    }

    /**
     * Reads the bytes-so-far and total-size columns of the download's row and returns the
     * percentage truncated to an int. For example, 512 of 2048 bytes gives 0.25 * 100 = 25. It
     * returns 0 when the query yields no row, and the cursor is closed in every case.
     */
    private int getDownloadProgress(long id) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int bytesDownload = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                return (int) ((bytesDownload * 1.f / bytesTotal) * 100);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }
}
