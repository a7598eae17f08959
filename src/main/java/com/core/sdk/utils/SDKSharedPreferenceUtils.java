/*
 * Reads and writes values in one private preferences file. Writes use a given context or the
 * application context and save with apply.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.sdk.manager.SDKManager;

import java.util.Map;

/**
 * The SDK's saved values. A read returns the saved value, or the default when none is saved.
 */
public class SDKSharedPreferenceUtils {
    private static final String FILE_NAME = "yzx_top_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getParam(String key, Object defaultObject) {
        // Reading through getAll returns whatever type was stored, an Integer for ints and a
        // String otherwise, and never checks it against the default's type.
        Object value = preferences(SDKManager.getApplicationContext()).getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public static void setParam(String key, Object object) {
        setParam(SDKManager.getApplicationContext(), key, object);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Everything except Integer is stored as text, so true is stored as true, 5L as 5 and
            // a null object as the four letters null.
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, while later reads see the new value at once.
        editor.apply();
    }

    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        // The map is stored as one JSON string, so a map with account a becomes {"account":"a"}.
        setParam(context, key, SDKGsonUtil.GsonString(map));
    }
}
