/*
 * Turns any JSON value, array or object, into its compact JSON text so a String field can keep it
 * raw. A null element yields "".
 */
package com.selnetor.scrm.entity.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Array2StringAdapter implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) return "";
        return json.toString();
    }
}
