/*
 * Stand-in for OkGo 3.x (com.lzy.okgo): the task records of UploadManager and DownloadManager, kept per tag for the
 * life of the process (in insertion order). One-letter members are the names the app calls.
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

    /** replace: stores progress under its tag */
    public synchronized boolean a(Progress progress) {
        records.put(progress.tag, progress);
        return true;
    }

    /** update: sets the columns in values on the record of tag */
    public synchronized boolean a(ContentValues values, String tag) {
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

    /** get: the record of tag, or null */
    public synchronized Progress a(String tag) {
        return records.get(tag);
    }

    /** delete: forgets the record of tag */
    public synchronized void b(String tag) {
        records.remove(tag);
    }

    /** getFinished: the records whose task finished */
    public synchronized List<Progress> d() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status == Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }

    /** getUnfinished (uploading/downloading): the records whose task has not finished */
    public synchronized List<Progress> e() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status != Progress.FINISH) {
                list.add(progress);
            }
        }
        return list;
    }
}
