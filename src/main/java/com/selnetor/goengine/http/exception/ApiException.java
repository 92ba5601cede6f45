/*
 * Single error type handed to request callbacks, holding a numeric code, a data string and a
 * message. handle maps any throwable from the request chain onto it. It keeps HTTP status codes
 * and uses negative client codes for parse, timeout, network and other failures.
 */
package com.selnetor.goengine.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 请求出错时交给回调的异常：服务器返回的错误码、错误信息和 data（json 文本），
 * 或由网络、解析等异常转换来的客户端错误码
 */
public class ApiException extends RuntimeException {

    /** 客户端错误码：未知错误 */
    public static final long UNKNOWN = -1;
    /** 客户端错误码：数据解析失败 */
    public static final long PARSE_ERROR = -2;
    /** 客户端错误码：网络连接失败 */
    public static final long NETWORK_ERROR = -3;
    /** 客户端错误码：连接超时 */
    public static final long TIMEOUT_ERROR = -4;

    private final Long code;
    private final String data;

    public ApiException(Long code, String data, String message) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public Long getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    /**
     * 把请求链上的任意异常转成 ApiException；HTTP 错误保留其状态码
     */
    public static ApiException handle(Throwable e) {
        // An ApiException thrown by a converter or made by an earlier handle passes through
        // unchanged, so handling it again keeps its server code and data.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code, so a 404 reply gives code 404 and a message ending
            // in (404). The data is empty.
            return new ApiException((long) httpException.code(), "", "网络错误（" + httpException.code() + "）");
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, "", "数据解析错误");
        }
        // This check must stay before the IOException check below. SocketTimeoutException is
        // itself an IOException and would otherwise be reported as NETWORK_ERROR.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "", "连接超时，请稍后再试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "", "网络连接失败，请检查网络");
        }
        // A null throwable gives the fixed unknown message. A throwable without a message gives
        // the text null through String.valueOf.
        return new ApiException(UNKNOWN, "", e == null ? "未知错误" : String.valueOf(e.getMessage()));
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + ", data=" + data + "}";
    }
}
