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

    /** getInstance */
    public static OkUpload a() {
        return INSTANCE;
    }

    /** request: the task of tag, made for request if there is none */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> a(String tag, Request<T, ? extends Request> request) {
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

    /** getThreadPool */
    public TaskPool b() {
        return pool;
    }

    /** getTaskMap (live) */
    public Map<String, UploadTask<?>> c() {
        return tasks;
    }

    /** getTask */
    public UploadTask<?> a(String tag) {
        synchronized (tasks) {
            return tasks.get(tag);
        }
    }

    /** removeTask */
    public UploadTask<?> b(String tag) {
        synchronized (tasks) {
            return tasks.remove(tag);
        }
    }
}
