/*
 * Stand-in for OkServer 2.x (com.lzy.okserver): OkDownload, the download tasks by tag, their thread pool and the
 * folder downloads are saved in (the app's external Download files, else its files/download).
 */
package com.lzy.okserver;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final TaskPool pool = new TaskPool(3);
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task of tag, made for request if there is none. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.tasks) {
            DownloadTask task = INSTANCE.tasks.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.tasks.put(tag, task);
            }
            return task;
        }
    }

    /** The tasks of the stored records (made where missing). */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> list = new ArrayList<>();
        synchronized (INSTANCE.tasks) {
            for (Progress progress : progressList) {
                DownloadTask task = INSTANCE.tasks.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    INSTANCE.tasks.put(progress.tag, task);
                }
                list.add(task);
            }
        }
        return list;
    }

    /** The live map. */
    public Map<String, DownloadTask> getTaskMap() {
        return tasks;
    }

    public DownloadTask getTask(String tag) {
        synchronized (tasks) {
            return tasks.get(tag);
        }
    }

    public DownloadTask removeTask(String tag) {
        synchronized (tasks) {
            return tasks.remove(tag);
        }
    }

    public TaskPool getThreadPool() {
        return pool;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /**
     * With no folder set, this stub uses the app's external Download files folder, then its
     * files/download, then the temp directory. OkServer's default is a download folder at the
     * external storage root, which it creates when OkDownload is made.
     */
    public String getFolder() {
        if (folder == null) {
            Context context = OkGo.getInstance().getContext();
            File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null && context != null) {
                dir = new File(context.getFilesDir(), "download");
            }
            folder = dir == null ? new File(System.getProperty("java.io.tmpdir"), "download").getPath() : dir.getPath();
        }
        return folder;
    }
}
