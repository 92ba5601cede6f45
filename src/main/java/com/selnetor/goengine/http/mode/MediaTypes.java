/*
 * Holds a shared OkHttp media type for JSON bodies encoded as UTF-8.
 */
package com.selnetor.goengine.http.mode;

import okhttp3.MediaType;

/**
 * 请求体的媒体类型
 */
public final class MediaTypes {

    public static final MediaType APPLICATION_JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private MediaTypes() {
    }
}
