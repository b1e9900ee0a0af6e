/*
 * Replacement for the outside utility library the ad code uses, which is not part of this
 * program: a message and its values, written to the log under the tag "LogUtils".
 */
package com.ly.common.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String msg, Object... values) {
        StringBuilder builder = new StringBuilder(msg);
        for (Object value : values) {
            builder.append(' ').append(value);
        }
        Log.i("LogUtils", builder.toString());
    }
}
