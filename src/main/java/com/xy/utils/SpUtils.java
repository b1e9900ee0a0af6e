/*
 * Wraps the private "config" preferences file. put picks the typed setter from the value's runtime
 * class, and the getters return 0, false or an empty string for missing keys. Every write uses
 * apply, which updates memory at once and the disk in the background.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: settings, server params and state.
 */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type, and null, is stored as its String.valueOf text: a Float becomes
            // text and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static String getStr(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
