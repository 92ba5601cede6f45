package com.selnetor.scrm.entity.adapter;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ObjectToStringDeserializerSerializer implements JsonDeserializer<String>,JsonSerializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Null input gives null here, while the similar adapters return "".
        if (json == null) return null;
        return json.toString();
    }

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        // An empty or null string is written as JSON null. Text wrapped in [ and ] goes through
        // getAsJsonArray(), other text through getAsJsonObject(). A parse failure also writes null instead of throwing.
        if (TextUtils.isEmpty(src)) return null;
        try {
            JsonParser parser = new JsonParser();
            if (src.startsWith("[") && src.endsWith("]")) {
                return parser.parse(src).getAsJsonArray();
            } else {
                return parser.parse(src).getAsJsonObject();
            }
        }catch (Exception e){
            return null;
        }
    }
}
