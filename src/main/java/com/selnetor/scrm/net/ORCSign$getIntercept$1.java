package com.selnetor.scrm.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class ORCSign$getIntercept$1 implements Interceptor {
    public static final ORCSign$getIntercept$1 INSTANCE = new ORCSign$getIntercept$1();

    ORCSign$getIntercept$1() {
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request newRequest = chain.request().newBuilder().addHeader("Content-Type", "multipart/form-data").addHeader("host", "recognition.image.myqcloud.com").build();
        Response response = chain.proceed(newRequest);
        // 带响应体的400 当作200 交给后续解析
        if (response.code() != 400 || response.body() == null) {
            return response;
        }

        return response.newBuilder().code(200).build();
    }
}
