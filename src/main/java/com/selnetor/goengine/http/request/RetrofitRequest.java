/*
 * Per-call builder for Retrofit service proxies. Its base URL, timeout and extra headers are
 * applied when create runs. A new client is derived from the shared OkHttp client and given the
 * merged headers and the configured interceptors. It is then wrapped in a Retrofit instance with
 * Gson or the configured converter and the RxJava2 call adapter.
 */
package com.selnetor.goengine.http.request;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.config.HttpGlobalConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口。{@link #create(Class)} 时读取全局配置（域名、请求头、拦截器、转换器），
 * 所以全局请求头改变（如登录拿到 token）后要重新创建接口
 */
public class RetrofitRequest {

    private String baseUrl;
    /**
     * The default of 0 keeps the shared client's timeouts. Only a positive value replaces them.
     */
    private int timeout;
    private final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * 本次请求使用的域名，不设置时使用全局域名
     */
    public RetrofitRequest baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * 连接、读、写的超时时间（秒）
     */
    public RetrofitRequest timeout(int seconds) {
        this.timeout = seconds;
        return this;
    }

    /**
     * 本次请求附加的请求头，同名时覆盖全局请求头
     */
    public RetrofitRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public <T> T create(Class<T> service) {
        return buildRetrofit().create(service);
    }

    private Retrofit buildRetrofit() {
        HttpGlobalConfig config = GoHttp.getGlobalConfig();
        // newBuilder starts from the shared client's settings and keeps its existing interceptors,
        // which run before the ones added here.
        OkHttpClient.Builder clientBuilder = GoHttp.getOkHttpClient().newBuilder();
        if (timeout > 0) {
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS);
        }
        if (config.getHostnameVerifier() != null) {
            clientBuilder.hostnameVerifier(config.getHostnameVerifier());
        }
        Map<String, String> requestHeaders = new LinkedHashMap<>(config.getGlobalHeaders());
        // Global headers are copied first and per-call ones are laid on top, so a global token=a
        // with addHeader(token, b) sends token=b. The copy is fixed for this Retrofit, so later
        // addHeader calls do not reach a service that already exists.
        requestHeaders.putAll(headers);
        // This interceptor is added before the configured interceptors, so those see the merged
        // headers on the request.
        clientBuilder.addInterceptor(headerInterceptor(requestHeaders));
        for (Interceptor interceptor : config.getInterceptors()) {
            clientBuilder.addInterceptor(interceptor);
        }

        Converter.Factory converter = config.getConverterFactory();
        return new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : config.getBaseUrl())
                .client(clientBuilder.build())
                .addConverterFactory(converter != null ? converter : GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static Interceptor headerInterceptor(Map<String, String> headers) {
        return chain -> {
            Request.Builder builder = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // header replaces any header of the same name already on the request. Entries
                    // with a null name or value are skipped.
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        };
    }
}
