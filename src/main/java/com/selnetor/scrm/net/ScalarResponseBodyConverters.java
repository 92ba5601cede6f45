/*
 * Holds response converters for scalar types. The String converter reads the whole body as text,
 * decoded by OkHttp with the body's charset, and applies no envelope parsing. It is shared as one
 * stateless instance.
 */
package com.selnetor.scrm.net;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converters to use for common scalar responses.
 */

final class ScalarResponseBodyConverters {

    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {
            return value.string();
        }
    }
}
