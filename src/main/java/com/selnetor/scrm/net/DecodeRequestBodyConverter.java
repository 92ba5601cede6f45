/*
 * Serialises a value into a JSON request body using the Gson TypeAdapter chosen by the factory.
 * The value is written as UTF-8 characters through a JsonWriter into an in-memory Okio buffer. The
 * buffer's bytes are then copied into a RequestBody tagged application/json.
 */
package com.selnetor.scrm.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * 将一个 类对象 或者一个 类对象的list 转换成JSON 请求体
 */
final class DecodeRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * The content type sent with every body; its charset matches the UTF-8 writer used in convert.
     */
    private static final MediaType mediaType = MediaType
            .parse("application/json; charset=UTF-8");
    private static final Charset utf8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    DecodeRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        try {
            Writer writer = new OutputStreamWriter(buffer.outputStream(), utf8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // The flush is required because JsonWriter and OutputStreamWriter hold characters
            // back; without it the buffer could miss the tail of the JSON.
            jsonWriter.flush();
            // readByteString drains the buffer into an immutable ByteString, so closing the buffer
            // in finally does not affect the body that is returned.
            return RequestBody.create(mediaType, buffer.readByteString());
        } finally {
            buffer.close();
        }
    }
}
