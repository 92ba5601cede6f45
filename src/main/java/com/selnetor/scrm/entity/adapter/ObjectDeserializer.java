/*
 * Parses a JSON object into the requested type with a new default Gson, so adapters registered on
 * the calling Gson are not applied. Arrays, primitives and JSON null yield null.
 */
package com.selnetor.scrm.entity.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ObjectDeserializer<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            return new Gson().fromJson(json, typeOfT);
        }
        return null;
    }
}
