/*
 * Serves as a static entry point to the HTTP layer. init must run first: it stores the application
 * context and creates the OkHttp, Retrofit and cache builders. Every builder getter throws
 * IllegalStateException until init has run. getOkHttpClient builds the client once from the shared
 * builder and then keeps it, while request objects and tag cancellation are passed on to their own
 * classes and to the ApiManager singleton.
 */
package com.selnetor.goengine.http;

import android.content.Context;

import com.selnetor.goengine.http.config.HttpGlobalConfig;
import com.selnetor.goengine.http.core.ApiCache;
import com.selnetor.goengine.http.core.ApiManager;
import com.selnetor.goengine.http.request.PostRequest;
import com.selnetor.goengine.http.request.RetrofitRequest;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class GoHttp
{
    /**
     * Fetched once when the class loads, so every caller shares the same global config.
     */
    private static final HttpGlobalConfig globalConfig;

    static {
        globalConfig = HttpGlobalConfig.getInstance();
    }

    public static HttpGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    private static Context appContext;
    private static OkHttpClient.Builder okHttpBuilder;
    private static Retrofit.Builder retrofitBuilder;
    private static ApiCache.Builder cacheBuilder;

    private static OkHttpClient okHttpClient;

    /**
     * Only the first call with a non-null context takes effect, and later calls keep the original
     * builders. A null context leaves the state uninitialised.
     */
    public static void init(Context context) {
        if (appContext == null && context != null)
        {
            // Holding the application context rather than the passed one avoids keeping a
            // short-lived context such as an Activity alive.
            appContext = context.getApplicationContext();
            okHttpBuilder = new OkHttpClient.Builder();
            retrofitBuilder = new Retrofit.Builder();
            cacheBuilder = new ApiCache.Builder(appContext);
        }
    }

    public static Context getAppContext() {
        if (appContext != null)
            return appContext;
        else
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
    }

    public static OkHttpClient.Builder getOkHttpBuilder() {
        if (okHttpBuilder != null)
            return okHttpBuilder;
        else
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
    }

    public static Retrofit.Builder getRetrofitBuilder() {
        if (retrofitBuilder != null)
            return retrofitBuilder;
        else
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
    }

    public static ApiCache.Builder getCacheBuilder() {
        if (cacheBuilder != null)
            return cacheBuilder;
        else
            throw new IllegalStateException("Please call GoHttp.init(this) in Application to initialize!");
    }

    /**
     * Built on first use and cached, so changes made to the OkHttp builder after this call do not
     * reach the client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null)
            okHttpClient = getOkHttpBuilder().build();
        return okHttpClient;
    }

    /**
     * Builds a new ApiCache on every call from the shared cache builder.
     */
    public static ApiCache getCache() {
        return getCacheBuilder().build();
    }

    public static RetrofitRequest newRetrofitRequest() {
        return new RetrofitRequest();
    }

    public static PostRequest newPostRequest(String host) {
        return new PostRequest(host);
    }

    /**
     * Hands the object to ApiManager, which keeps the registrations; unregisterAll clears them
     * there.
     */
    public static void register(Object context) {
        ApiManager.getInstance().register(context);
    }

    public static void unregisterAll() {
        ApiManager.getInstance().unregisterAll();
    }

    /**
     * Cancels the running requests made with this tag (see PostRequest.tag).
     */
    public static void cancelTag(Object tag) {
        ApiManager.getInstance().cancel(tag);
    }
}
