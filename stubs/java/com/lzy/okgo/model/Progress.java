/*
 * Stand-in for OkGo 3.x (com.lzy.okgo): Progress, the state of one upload or download task.
 */
package com.lzy.okgo.model;

import android.content.ContentValues;

import com.lzy.okgo.request.base.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0, WAITING = 1, LOADING = 2, PAUSE = 3, ERROR = 4, FINISH = 5;

    /** the task's key */
    public String tag;
    public String url;
    /** folder the download goes to */
    public String folder;
    /** the downloaded file */
    public String filePath;
    public String fileName;
    /** fraction done, 0..1 */
    public float fraction;
    /** bytes done */
    public long currentSize;
    /** bytes in all (-1 unknown) */
    public long totalSize;
    /** bytes per second */
    public long speed;
    /** NONE 0, WAITING 1, LOADING 2, PAUSE 3, ERROR 4, FINISH 5 */
    public int status;
    public int priority;
    /** when the task was made (ms) */
    public long date;
    public transient Request request;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    /** the last failure */
    public Throwable exception;

    private transient long speedTime;
    private transient long speedBytes;

    public Progress() {
        date = System.currentTimeMillis();
        totalSize = -1;
    }

    /** Adds n bytes done and updates fraction and speed. */
    public void addBytes(long n) {
        currentSize += n;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
        long now = System.currentTimeMillis();
        speedBytes += n;
        if (now - speedTime >= 500) {
            speed = speedTime == 0 ? 0 : speedBytes * 1000 / (now - speedTime);
            speedTime = now;
            speedBytes = 0;
        }
    }

    /** The stored columns of progress. */
    public static ContentValues buildContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("folder", progress.folder);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        values.put("fraction", progress.fraction);
        values.put("currentSize", progress.currentSize);
        values.put("totalSize", progress.totalSize);
        values.put("status", progress.status);
        values.put("priority", progress.priority);
        values.put("date", progress.date);
        putExtra(values, "extra1", progress.extra1);
        putExtra(values, "extra2", progress.extra2);
        putExtra(values, "extra3", progress.extra3);
        return values;
    }

    /** Sets the columns in values (as made by buildContentValues) on this progress. */
    public void apply(ContentValues values) {
        if (values.containsKey("url")) url = values.getAsString("url");
        if (values.containsKey("folder")) folder = values.getAsString("folder");
        if (values.containsKey("filePath")) filePath = values.getAsString("filePath");
        if (values.containsKey("fileName")) fileName = values.getAsString("fileName");
        if (values.containsKey("fraction")) fraction = values.getAsFloat("fraction");
        if (values.containsKey("currentSize")) currentSize = values.getAsLong("currentSize");
        if (values.containsKey("totalSize")) totalSize = values.getAsLong("totalSize");
        if (values.containsKey("status")) status = values.getAsInteger("status");
        if (values.containsKey("priority")) priority = values.getAsInteger("priority");
        if (values.containsKey("date")) date = values.getAsLong("date");
        if (values.containsKey("extra1")) extra1 = fromBytes(values.getAsByteArray("extra1"));
        if (values.containsKey("extra2")) extra2 = fromBytes(values.getAsByteArray("extra2"));
        if (values.containsKey("extra3")) extra3 = fromBytes(values.getAsByteArray("extra3"));
    }

    /** Puts value serialized (null as null); a value that can't be serialized is left out. */
    private static void putExtra(ContentValues values, String key, Serializable value) {
        if (value == null) {
            values.putNull(key);
            return;
        }
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            values.put(key, bytes.toByteArray());
        } catch (IOException e) {
            // kept out of the stored columns
        }
    }

    private static Serializable fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize + ", file=" + filePath + "}";
    }
}
