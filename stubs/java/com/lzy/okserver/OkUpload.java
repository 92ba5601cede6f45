/* Stand-in for OkServer 2.x (com.lzy.okserver): OkUpload, the upload tasks by tag and their thread pool. */
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final TaskPool pool = new TaskPool(3);
    private final Map<String, UploadTask<?>> tasks = new LinkedHashMap<>();

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** The task of tag, made for request if there is none. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        Map<String, UploadTask<?>> map = INSTANCE.tasks;
        synchronized (map) {
            UploadTask<T> task = (UploadTask<T>) map.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                map.put(tag, task);
            }
            return task;
        }
    }

    public TaskPool getThreadPool() {
        return pool;
    }

    /** The live map. */
    public Map<String, UploadTask<?>> getTaskMap() {
        return tasks;
    }

    public UploadTask<?> getTask(String tag) {
        synchronized (tasks) {
            return tasks.get(tag);
        }
    }

    public UploadTask<?> removeTask(String tag) {
        synchronized (tasks) {
            return tasks.remove(tag);
        }
    }
}
