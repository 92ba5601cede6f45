/*
 * Lazily created singleton over one private SharedPreferences file named by NAME. Writes go
 * through edit().apply(). Typed getters return the given default, or "" and false when none is
 * given, for absent keys, and get() returns whatever type was stored.
 */
package com.selnetor.goengine.utils.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetor.goengine.utils.Utils;

/**
 * SharedPreferences 工具，使用 {@link Utils#getContext()}，所以 Utils 要先初始化
 */
public final class SPUtils {

    private static final String NAME = "go_sp";

    private static volatile SPUtils instance;

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    // Utils.getContext() is read only on the first call; later calls reuse that
                    // preferences object.
                    instance = new SPUtils(Utils.getContext());
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, with no result
        // reported for failures.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Aliases that pick the String and boolean put overloads.
     */
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    /**
     * 保存的值，任何类型；没有时为 null
     */
    public Object get(String key) {
        // getAll returns every entry; a missing key gives null, and the caller casts the value.
        return sp.getAll().get(key);
    }

    public String getString(String key) {
        // Missing keys read as "" rather than null; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
