package com.selnetor.scrm.net;

import okhttp3.Interceptor;

/**
 * 描述:腾讯优图请求签名以及拦截器
 */
public final class ORCSign {
    public static final ORCSign INSTANCE = new ORCSign();

    private static String secretId = "YOUR_SECRET_ID";
    private static String secretKey = "YOUR_SECRET_KEY";

    private ORCSign() {
    }

    public final String buildAuthorization() {
        return ORCSignKt.signRequest(1256612194L, secretId, secretKey, "", 30000L);
    }

    public final Interceptor getInterceptor() {
        Interceptor result;
        result = ORCSign$getIntercept$1.INSTANCE;
        return (Interceptor) result;
    }
}
