/*
 * Stands in for the app's backend: a failed call, answered as {code, msg, message, data}.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonElement;

public class ApiError extends Exception {
    final long code;
    final JsonElement data;

    public ApiError(long code, String message) {
        this(code, message, null);
    }

    public ApiError(long code, String message, JsonElement data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
