/*
 * Retrofit converter factory that picks a converter from the declared Java type of a request or
 * response body. String types get the plain-text scalar converters. ResponseBody types get null,
 * so Retrofit falls back to a later factory or its built-in handling. Every other type gets a Gson
 * TypeAdapter, wrapped either in the JSON request converter or in the envelope-unwrapping response
 * converter. One Gson instance, fixed at construction, is shared by all the JSON converters it
 * creates.
 */
package com.selnetor.scrm.net;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义的Gson转换器
 */
public final class DecodeConverterFactory extends Converter.Factory {

    public static DecodeConverterFactory createDefault() {
        return create(new Gson());
    }

    public static DecodeConverterFactory create(Gson gson) {
        return new DecodeConverterFactory(gson);
    }

    private final Gson gson;

    private DecodeConverterFactory(Gson gson) {
        // Null is rejected up front so the adapter lookups later never run against a missing Gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // This is an identity comparison with the Class object, so only a plain String type
        // matches; any other type falls through to the JSON path.
        if (type == String.class) {
            return ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE;
        } else if (type == ResponseBody.class) {
            // Returning null declines the type, so a raw body is not sent through envelope parsing
            // here.
            return null;
        }

        return new DecodeResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public @Nullable Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return ScalarRequestBodyConverter.INSTANCE;
        } else if (type == ResponseBody.class) {
            return null;
        }
        // The adapter is resolved only after the scalar checks, so String and ResponseBody never
        // need a Gson adapter on the request side.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new DecodeRequestBodyConverter<>(gson, adapter);
    }
}
