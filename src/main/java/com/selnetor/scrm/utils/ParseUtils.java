/*
 * Wraps Gson so JSON parsing never throws to the caller: a single object comes back as null on
 * failure, a list as an empty list.
 */
package com.selnetor.scrm.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selnetor.goengine.log.GoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义解析器
 */
public class ParseUtils {

    /**
     * 解析JSON字符串
     *
     * @param json
     * @param classOfT
     * @param <T>
     * @return 报错情况返回null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        try {
            // Failures are logged and turned into null; Gson also returns null without an
            // exception for a null or empty json string.
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            GoLog.error(e.toString());
            return null;
        }
    }

    /**
     * 解析JSON数组字符串
     *
     * @param json
     * @param data
     * @return 报错情况返回空列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> data) {
        try {
            Gson gson = new Gson();
            List<T> list = new ArrayList<>();
            // Empty input and JSON that is not an array, such as a single object, both give an
            // empty list rather than null.
            if (TextUtils.isEmpty(json))
                return list;
            JsonParser parser = new JsonParser();
            JsonElement jsonEle = parser.parse(json);
            if (!jsonEle.isJsonArray())
                return list;
            JsonArray jsonArray = jsonEle.getAsJsonArray();
            // Elements are converted one by one; if any element fails, the catch drops those
            // already converted and returns a new empty list.
            for (JsonElement employee : jsonArray) {
                list.add(gson.fromJson(employee, data));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
