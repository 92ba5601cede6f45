/*
 * Stand-in for OkGo 3.x (com.lzy.okgo): the task records of UploadManager and DownloadManager, kept per tag for the
 * life of the process (in insertion order).
 */
package com.lzy.okgo.db;

import android.content.ContentValues;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProgressStore {

    private final Map<String, Progress> records = new LinkedHashMap<>();

    /** Stores progress under its tag. */
    public synchronized boolean replace(Progress progress) {
        records.put(progress.tag, progress);
        return true;
    }

    /** Sets the columns in values on the record of tag. */
    public synchronized boolean update(ContentValues values, String tag) {
        Progress record = records.get(tag);
        if (record == null) {
            return false;
        }
        record.apply(values);
        return true;
    }

    /** Stores progress again, only if its tag is stored (a removed task's late saves are dropped). */
    public synchronized boolean update(Progress progress) {
        if (!records.containsKey(progress.tag)) {
            return false;
        }
        records.put(progress.tag, progress);
        return true;
    }

    /** The record of tag, or null. */
    public synchronized Progress get(String tag) {
        return records.get(tag);
    }

    /** Forgets the record of tag. */
    public synchronized void delete(String tag) {
        records.remove(tag);
    }

    /** The records whose task finished. */
    public synchronized List<Progress> getFinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status == Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }

    /** The records whose task has not finished (UploadManager's uploading, DownloadManager's downloading). */
    protected synchronized List<Progress> getUnfinished() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status != Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }
}
