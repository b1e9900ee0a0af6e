/*
 * Turns ad and custom events into log lines. record joins the type and action enum names with an
 * underscore. The two setUmEvent overloads join their strings the same way, with the location last
 * when given.
 */
package com.callevex.manager;

import android.content.Context;
import android.util.Log;

/**
 * Ad and custom events for the analytics service. That service is not part of this program, so
 * each event is written to the log under the tag "RecordAd".
 */
public class RecordAd {
    public static final String TAG = "RecordAd";

    public enum Type {Splash, SpotNat}

    public enum Action {req, ready, show, click, fail}

    /**
     * For example, Splash with show logs "Splash_show". The context is not used.
     */
    public static void record(Context context, Type type, Action action) {
        Log.i(TAG, type.name() + "_" + action.name());
    }

    public static void setUmEvent(String type, String action, String location) {
        Log.i(TAG, type + "_" + action + "_" + location);
    }

    public static void setUmEvent(String type, String action) {
        Log.i(TAG, type + "_" + action);
    }
}
