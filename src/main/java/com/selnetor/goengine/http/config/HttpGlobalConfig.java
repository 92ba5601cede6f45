/*
 * A process-wide, mutable singleton of request settings, filled through chained setters and read
 * back through getters. Interceptors and headers live in collections that are created once and
 * returned as they are. Any later change to those collections is therefore seen by every reader
 * that uses them afterwards.
 */
package com.selnetor.goengine.http.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * 网络请求的全局配置：域名、请求头、拦截器、转换器、重试次数。
 * 每个 {@link com.selnetor.goengine.http.request.RetrofitRequest} 创建接口时读取当前的配置
 */
public class HttpGlobalConfig {

    private static final HttpGlobalConfig INSTANCE = new HttpGlobalConfig();

    private String baseUrl;
    private HostnameVerifier hostnameVerifier;
    /**
     * Kept in the order they were added; null interceptors are skipped.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private Converter.Factory converterFactory;
    /**
     * Stays 0 until it is set.
     */
    private int retryCount;
    /**
     * Iterated in insertion order.
     */
    private final Map<String, String> globalHeaders = new LinkedHashMap<>();

    private HttpGlobalConfig() {
    }

    public static HttpGlobalConfig getInstance() {
        return INSTANCE;
    }

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpGlobalConfig hostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public HttpGlobalConfig addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public List<Interceptor> getInterceptors() {
        // Returns the live list, not a copy; changing it changes the config.
        return interceptors;
    }

    public HttpGlobalConfig converter(Converter.Factory factory) {
        this.converterFactory = factory;
        return this;
    }

    public Converter.Factory getConverterFactory() {
        return converterFactory;
    }

    /**
     * 网络异常时的重试次数
     */
    public HttpGlobalConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 替换全局请求头；之后创建的接口带上新的请求头
     */
    public HttpGlobalConfig setHeaders(Map<String, String> headers) {
        // Cleared first, so passing null or an empty map removes every global header.
        globalHeaders.clear();
        if (headers != null) {
            globalHeaders.putAll(headers);
        }
        return this;
    }

    public Map<String, String> getGlobalHeaders() {
        // Returns the live map, like getInterceptors.
        return globalHeaders;
    }
}
