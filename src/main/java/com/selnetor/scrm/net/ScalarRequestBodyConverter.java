/*
 * Sends any value as a text/plain request body holding its String.valueOf form, so a null value
 * becomes the text "null". A single shared instance serves every type because it keeps no state.
 */
package com.selnetor.scrm.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 将值转成String ，再把对应的字节直接存入到纯文本RequestBody 里面
 */

final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();
    private static final MediaType textMediaType = MediaType.parse("text/plain; charset=UTF-8");


    private ScalarRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(textMediaType, String.valueOf(value));
    }
}
