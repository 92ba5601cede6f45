/*
 * A single Gson with default settings, shared across the app through getInstance.
 */
package com.selnetor.goengine.common;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
