/*
 * Keeps whatever JSON value arrives as its serialized text inside a String field, for example
 * {"a":1} becomes the text {"a":1}. A null element gives "".
 */
package com.selnetor.scrm.entity.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ObjectToStringDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) return "";
        return json.toString();
    }
}
