/*
 * Wraps one shared Gson instance. fromJson and toJson pass straight to it, while parseList first
 * parses the text as a tree so it can check for an array and convert each entry to the given
 * class.
 */
package com.sollalix.zhuishushenqi.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from objects with Gson.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A JSON array gives one element per entry; null or anything else gives null.
     */
    public static <T> List<T> parseList(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        // Malformed text throws here from JsonParser rather than giving null.
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonArray()) {
            return null;
        }
        JsonArray array = root.getAsJsonArray();
        List<T> list = new ArrayList<>(array.size());
        for (JsonElement element : array) {
            // A JSON null entry becomes a null element of the list.
            list.add(GSON.fromJson(element, type));
        }
        return list;
    }
}
