/*
 * OkHttp interceptor that merges a replaceable set of global key-value parameters into each
 * outgoing request. Form-style POSTs are rebuilt as a form body, and every other request gets the
 * parameters as URL query pairs. A name the request already carries keeps its own value over the
 * global one.
 */
package com.selnetor.goengine.http.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 给每个请求加上全局参数：表单 POST 加到表单里，其余请求加到 URL 的查询参数里。
 * 请求自己带的同名参数保持不变
 */
public class ParamsInterceptor implements Interceptor {

    /**
     * The insertion order of this map is the order in which the parameters are appended. The map
     * is only read and written under the instance lock.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private ParamsInterceptor(Map<String, String> params) {
        setParams(params);
    }

    /**
     * 替换全局参数（如登录后参数改变）
     */
    public synchronized void setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, String> current;
        synchronized (this) {
            // The snapshot is taken under the lock, so a concurrent setParams cannot change the
            // map mid-request. The remove calls below also change only this copy, not the shared
            // map.
            current = new LinkedHashMap<>(params);
        }
        Request request = chain.request();
        if (current.isEmpty()) {
            return chain.proceed(request);
        }
        RequestBody body = request.body();
        // A POST counts as a form when its body is a FormBody, is absent, or has length 0. A
        // non-empty JSON or multipart POST falls through to the query-string branch instead.
        if ("POST".equals(request.method()) && (body instanceof FormBody || body == null || body.contentLength() == 0)) {
            FormBody.Builder form = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    form.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                    // Existing fields are copied first in their encoded form, and each field's
                    // decoded name is struck from the snapshot. With global {token=a, ver=1} and a
                    // form holding ver=2, the result is ver=2&token=a.
                    current.remove(formBody.name(i));
                }
            }
            for (Map.Entry<String, String> param : current.entrySet()) {
                // Null values are skipped in both branches, so a key mapped to null adds nothing.
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            return chain.proceed(request.newBuilder().post(form.build()).build());
        }
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> param : current.entrySet()) {
            // A name already in the URL query keeps its value. For example, ?ver=2 with a global
            // ver=1 still sends ver=2.
            if (param.getValue() != null && url.queryParameter(param.getKey()) == null) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }

    public static class Builder {

        private Map<String, String> globalParams;

        public Builder setGlobalParams(Map<String, String> globalParams) {
            this.globalParams = globalParams;
            return this;
        }

        public ParamsInterceptor build() {
            return new ParamsInterceptor(globalParams);
        }
    }
}
