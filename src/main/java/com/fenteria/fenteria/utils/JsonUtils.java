package com.fenteria.fenteria.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clas) {
        return gson.fromJson(json, clas);
    }

    /**
     * A JSON object as a map of strings; null when the text is not one.
     */
    public static Map<String, String> getMap(String json) {
        try {
            return gson.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
