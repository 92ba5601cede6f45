/*
 * Turns a response body into T by first reading it as an HttpStatus envelope. A body whose
 * envelope has no code is parsed whole with the typed adapter. Otherwise the envelope's data is
 * written back to JSON text and parsed into T, or an ApiException carrying the code, the data text
 * and the message is thrown. The body is read into a string once, and both parses work on that
 * string.
 */
package com.selnetor.scrm.net;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.http.entity.HttpStatus;
import com.selnetor.goengine.http.exception.ApiException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 从{@link HttpStatus} 提取data
 */
final class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    DecodeResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(@NonNull ResponseBody value) throws IOException {
        // This reads the whole body into memory, and the stream cannot be read again, so every
        // parse below reuses this string.
        String json = value.string();
        Type type = new TypeToken<HttpStatus>() {
        }.getType();
        // This parse reads only the envelope fields; the typed payload is extracted later from its
        // data part.
        HttpStatus jsonBean = gson.fromJson(json, type);
        //如果jsonBean 里面的 code 为空，说明这个http请求格式不是通用格式，直接解析
        if (jsonBean.getCode() == null) {
            try {
                return adapter.fromJson(json);
            } finally {
                value.close();
            }
        }
        //否则则为通用的http请求体
        String data = "";
        //将真正的data部分解析出字符串
        if (jsonBean.getData() != null) {
            // The data is turned back into JSON text so the typed adapter can parse it, e.g. data
            // {"id":3} becomes the string {"id":3}; when data is null the text stays "".
            data = new Gson().toJson(jsonBean.getData());
        }
        /*
         *  如果code 表示出错，有没有data 都抛出 ApiException
         */
        if (!jsonBean.isCodeInvalid()) {
            value.close();
            throw new ApiException(jsonBean.getCode(), data, jsonBean.getMessage());
        }
        if (jsonBean.getData() == null) {
            /*
             * 没有data 的时候一律给他“{}”，
             * 比如泛型对象是实体Person,gson不会报错，将会得到一个new Person
             */
            return adapter.fromJson("{}");
        }
        // The envelope passed the check and has data, so only the data text is parsed into T and
        // the outer fields are dropped.
        return adapter.fromJson(data);
    }


}
