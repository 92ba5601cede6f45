/*
 * Stand-in for OkGo 3.x (com.lzy.okgo): Progress, the state of one upload or download task. The app reads the
 * fields by their one-letter names; each comment gives the meaning.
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

    /** tag (the task's key) */
    public String a;
    /** url */
    public String b;
    /** folder the download goes to */
    public String c;
    /** filePath of the downloaded file */
    public String d;
    /** fileName */
    public String e;
    /** fraction done, 0..1 */
    public float f;
    /** currentSize: bytes done */
    public long g;
    /** totalSize: bytes in all (-1 unknown) */
    public long h;
    /** speed, bytes per second */
    public long i;
    /** status: NONE 0, WAITING 1, LOADING 2, PAUSE 3, ERROR 4, FINISH 5 */
    public int j;
    /** priority */
    public int k;
    /** date the task was made (ms) */
    public long l;
    /** request */
    public transient Request m;
    /** extra1 */
    public Serializable n;
    /** extra2 */
    public Serializable o;
    /** extra3 */
    public Serializable p;
    /** exception of the last failure */
    public Throwable q;

    private transient long speedTime;
    private transient long speedBytes;

    public Progress() {
        l = System.currentTimeMillis();
        h = -1;
    }

    /** Adds n bytes done and updates fraction and speed. */
    public void addBytes(long n) {
        g += n;
        f = h > 0 ? (float) g / h : 0f;
        long now = System.currentTimeMillis();
        speedBytes += n;
        if (now - speedTime >= 500) {
            i = speedTime == 0 ? 0 : speedBytes * 1000 / (now - speedTime);
            speedTime = now;
            speedBytes = 0;
        }
    }

    /** buildContentValues: the stored columns of progress */
    public static ContentValues b(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.a);
        values.put("url", progress.b);
        values.put("folder", progress.c);
        values.put("filePath", progress.d);
        values.put("fileName", progress.e);
        values.put("fraction", progress.f);
        values.put("currentSize", progress.g);
        values.put("totalSize", progress.h);
        values.put("status", progress.j);
        values.put("priority", progress.k);
        values.put("date", progress.l);
        putExtra(values, "extra1", progress.n);
        putExtra(values, "extra2", progress.o);
        putExtra(values, "extra3", progress.p);
        return values;
    }

    /** Sets the columns in values (as made by b) on this progress. */
    public void apply(ContentValues values) {
        if (values.containsKey("url")) b = values.getAsString("url");
        if (values.containsKey("folder")) c = values.getAsString("folder");
        if (values.containsKey("filePath")) d = values.getAsString("filePath");
        if (values.containsKey("fileName")) e = values.getAsString("fileName");
        if (values.containsKey("fraction")) f = values.getAsFloat("fraction");
        if (values.containsKey("currentSize")) g = values.getAsLong("currentSize");
        if (values.containsKey("totalSize")) h = values.getAsLong("totalSize");
        if (values.containsKey("status")) j = values.getAsInteger("status");
        if (values.containsKey("priority")) k = values.getAsInteger("priority");
        if (values.containsKey("date")) l = values.getAsLong("date");
        if (values.containsKey("extra1")) n = fromBytes(values.getAsByteArray("extra1"));
        if (values.containsKey("extra2")) o = fromBytes(values.getAsByteArray("extra2"));
        if (values.containsKey("extra3")) p = fromBytes(values.getAsByteArray("extra3"));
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
        return "Progress{tag=" + a + ", status=" + j + ", " + g + "/" + h + ", file=" + d + "}";
    }
}
