/*
 * Gson-mapped envelope of a server reply, holding a numeric status, a message and a typed payload.
 */
package com.selnetor.goengine.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器的通用返回体 {code, msg, data}，code 为 0 表示成功
 */
public class HttpStatus<T> {

    private Long code;

    /**
     * Gson fills this from the key msg, or from message when the reply uses that key.
     */
    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    private T data;

    public Long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * code 为 0（请求成功）时返回 true
     */
    public boolean isCodeInvalid() {
        // A missing code stays null and gives false. Otherwise the Long is unboxed and compared
        // with 0.
        return code != null && code == 0;
    }
}
