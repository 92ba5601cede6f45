/*
 * Stands in for the app's backend: what answers one API path. The returned element becomes the
 * envelope's data; a Raw reply is sent as it is.
 */
package com.selnetor.stubs.server;

import com.google.gson.JsonElement;

public interface Handler {
    JsonElement handle(Call call) throws ApiError;
}
