/*
 * Wraps one shared Gson instance to convert between JSON text and objects.
 */
package com.cyvenor.loginlib.utils;

import com.google.gson.Gson;

public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Null for empty or malformed text.
     */
    public static <T> T jsonStringToObject(String json, Class<T> clazz) {
        try {
            // Any exception from Gson is swallowed and becomes null, so callers must check the
            // result.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJsonString(Object object, Class<?> clazz) {
        // clazz selects the type that Gson serializes the object as.
        return GSON.toJson(object, clazz);
    }
}
