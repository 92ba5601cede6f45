package com.selnetor.scrm.entity.adapter;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Long2StringAdapter implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) return "0";
        try {
            // Fractions are truncated toward zero, so 12.9 gives "12". A quoted value keeps its
            // quotes and fails to parse, giving "0".
            return String.valueOf((long) Double.parseDouble(TextUtils.isEmpty(json.toString()) ? "0" : json.toString()));
        } catch (Exception e) {
            return "0";
        }
    }
}
