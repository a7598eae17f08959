/*
 * Converts objects to JSON text and back through one shared Gson instance, used for saved maps and
 * server replies.
 */
package com.core.sdk.utils;

import com.google.gson.Gson;

public class SDKGsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
