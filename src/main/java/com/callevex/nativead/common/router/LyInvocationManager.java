/*
 * Holds one eagerly built instance that logs "onShowed" with each shown tag. init ignores its
 * activity and returns that instance, so every caller shares it.
 */
package com.callevex.nativead.common.router;

import android.app.Activity;
import android.util.Log;

/**
 * Tells the game side which ad placements were shown. The game-side router is not part of this
 * program, so each shown tag is written to the log under the tag "LyInvocationManager".
 */
public class LyInvocationManager {
    public static final String TAG = "LyInvocationManager";
    private static final LyInvocationManager INSTANCE = new LyInvocationManager();

    public static LyInvocationManager init(Activity activity) {
        return INSTANCE;
    }

    public void onShowed(Object tag) {
        Log.i(TAG, "onShowed " + tag);
    }
}
