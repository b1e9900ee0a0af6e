/*
 * Passes the tag and message straight to Log.e at error level.
 */
package com.xy.utils;

import android.util.Log;

/**
 * The app's error log.
 */
public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
