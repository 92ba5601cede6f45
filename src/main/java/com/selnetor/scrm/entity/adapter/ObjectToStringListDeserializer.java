/*
 * Converts between a JSON array and a list of strings, where each string holds the raw JSON text
 * of one array item. Reading keeps each item's toString() text. Writing parses each string back
 * into a JSON object.
 */
package com.selnetor.scrm.entity.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ObjectToStringListDeserializer implements JsonDeserializer<List<String>>,JsonSerializer<List<String>> {

    @Override
    public List<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) return null;
        List<String> result = new ArrayList<>();
        JsonArray array = json.getAsJsonArray();
        if (array == null) return null;
        for (int j = 0; j < array.size(); j++) {
            // An object item such as {"k":1} is stored as that text. A string item keeps its
            // quotes, so x arrives as "x" with the quote marks.
            result.add(array.get(j).toString());
        }
        return result;
    }

    @Override
    public JsonElement serialize(List<String> src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) return null;
        JsonArray jsonArray = new JsonArray();
        for (String ele : src) {
            // A null entry is written as an empty object.
            if (ele == null) ele = "{}";
            // Each entry must be JSON object text. Array or primitive text makes getAsJsonObject
            // throw, which aborts the whole serialization.
            JsonElement jsonElement = new JsonParser().parse(ele).getAsJsonObject();
            jsonArray.add(jsonElement);
        }
        return jsonArray;
    }
}
