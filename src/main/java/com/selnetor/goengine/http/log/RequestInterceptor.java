/*
 * OkHttp interceptor that, unless its level is NONE, writes one log entry under the tag GoHttp.
 * The entry holds the request line, headers and text body, then the response status, the elapsed
 * time and the text body.
 */
package com.selnetor.goengine.http.log;

import com.selnetor.goengine.log.GoLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 把请求与返回写进日志
 */
public class RequestInterceptor implements Interceptor {

    public enum Level {
        /** 不打印 */
        NONE,
        /** 打印请求行、请求头、请求体，以及返回码、耗时和文本返回体 */
        ALL
    }

    private static final String TAG = "GoHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Level level;

    public RequestInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder();
        log.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        log.append(request.headers());
        RequestBody body = request.body();
        // The body is written into a separate buffer and decoded as UTF-8, whatever charset the
        // content type names. Non-text bodies, such as images, are left out.
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            log.append(buffer.readString(UTF8)).append('\n');
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds are divided by one million and truncated, so 2,700,000 ns is logged as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        log.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(" (").append(tookMs).append("ms)\n");
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE makes the source buffer the whole response body. The clone
            // is read, so the original buffer keeps its bytes for the caller downstream.
            source.request(Long.MAX_VALUE);
            log.append(source.buffer().clone().readString(UTF8));
        }
        GoLog.log(TAG, log.toString());
        return response;
    }

    /**
     * A null content type counts as non-text. Matching uses contains, so application/vnd.api+json
     * and image/svg+xml also count as text.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("xml") || subtype.contains("html");
    }
}
