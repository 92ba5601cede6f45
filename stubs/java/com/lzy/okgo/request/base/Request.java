/*
 * Stand-in for OkGo 3.x (com.lzy.okgo): Request, an HTTP request being set up (url, headers, parameters,
 * converter) that the tasks run on OkGo's OkHttpClient.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> implements Serializable {

    protected String url;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    protected int retryCount;
    protected transient Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** isReplace (default true) replaces earlier values of key */
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** how often a failed call is tried again */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    /** how the response becomes the result */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return self();
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The okhttp request (headers set; extra headers such as Range added by the caller). */
    public abstract okhttp3.Request.Builder generateRequest(ProgressCallback callback);

    /** Told the bytes written of the request body. */
    public interface ProgressCallback {
        void onWritten(long written, long total);
    }

    protected okhttp3.Request.Builder withHeaders(okhttp3.Request.Builder builder) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    public Call newCall(okhttp3.Request request) {
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }
}
