/*
 * Supplies the signed authorization value for the recognition request and an OkHttp interceptor
 * that adds multipart and host headers. The signature comes from ORCSignKt.signRequest, using
 * static credentials and the same numeric id that ORCAPI uses as its appid default. The
 * interceptor turns 400 responses that still carry a body into 200, so the body reaches normal
 * parsing.
 */
package com.selnetor.scrm.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述:腾讯优图请求签名以及拦截器
 */
public final class ORCSign {
    public static final ORCSign INSTANCE = new ORCSign();

    private static String secretId = "YOUR_SECRET_ID";
    private static String secretKey = "YOUR_SECRET_KEY";

    private ORCSign() {
    }

    /**
     * A new signature string is built on every call; nothing is cached.
     */
    public final String buildAuthorization() {
        return ORCSignKt.signRequest(1256612194L, secretId, secretKey, "", 30000L);
    }

    public final Interceptor getInterceptor() {
        return OcrHeadersInterceptor.INSTANCE;
    }

    static final class OcrHeadersInterceptor implements Interceptor {
        public static final OcrHeadersInterceptor INSTANCE = new OcrHeadersInterceptor();

        OcrHeadersInterceptor() {
        }

        @Override
        public final Response intercept(Chain chain) throws IOException {
            // addHeader appends values, so any headers already set on the request stay alongside
            // these.
            Request newRequest = chain.request().newBuilder().addHeader("Content-Type", "multipart/form-data").addHeader("host", "recognition.image.myqcloud.com").build();
            Response response = chain.proceed(newRequest);
            // 带响应体的400 当作200 交给后续解析
            if (response.code() != 400 || response.body() == null) {
                return response;
            }

            // Only the status code is rewritten; newBuilder carries the headers and body over, so
            // Retrofit hands the body to the converter instead of reporting a failed call.
            return response.newBuilder().code(200).build();
        }
    }
}
