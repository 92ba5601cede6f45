/*
 * Builder for a form POST that collects parameters and a tag. On execute it sends them through the
 * Retrofit service and parses the raw body with Gson into the type the callback declares. It then
 * registers the subscription under the tag and applies the shared transformer before delivering to
 * the callback.
 */
package com.selnetor.goengine.http.request;

import com.google.gson.Gson;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.api.ApiService;
import com.selnetor.goengine.http.callback.NetCallback;
import com.selnetor.goengine.http.core.ApiManager;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.entity.HttpStatus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单 POST 请求：返回体整体（含 code、msg）按回调的泛型类型解析，通常是 {@link HttpStatus}
 */
public class PostRequest {

    private final String url;
    /**
     * Insertion order is kept, and a repeated key replaces the earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * 请求的标签，可用 {@link GoHttp#cancelTag(Object)} 取消
     */
    public PostRequest tag(String tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public <T> void execute(NetCallback<T> callback) {
        Type type = responseType(callback);
        GoHttp.newRetrofitRequest().create(ApiService.class)
                .postForm(url, params)
                .map(body -> {
                    try {
                        T result = new Gson().fromJson(body.string(), type);
                        return result;
                    } finally {
                        body.close();
                    }
                })
                .doOnSubscribe(disposable -> ApiManager.getInstance().add(tag, disposable))
                .compose(ApiTransformer.create())
                .subscribe(callback);
    }

    /**
     * 回调声明的泛型类型；未声明时按 {@link HttpStatus} 解析
     */
    private static Type responseType(Object callback) {
        // Walks the callback's class and then its superclasses, looking only at generic
        // superclasses and never at interfaces. For an anonymous subclass of
        // Base<HttpStatus<User>>, HttpStatus<User> is returned. A type variable such as T is
        // skipped, and the search moves one class up.
        Class<?> type = callback.getClass();
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                    return argument;
                }
            }
            type = type.getSuperclass();
        }
        // A lambda or a raw subclass ends here, so the body is parsed as a raw HttpStatus.
        return HttpStatus.class;
    }
}
