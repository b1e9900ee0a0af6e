/*
 * A lazily created single instance whose banner calls only write "closeBanner" or "showBanner" to
 * the log; callers reach it through getInstance.
 */
package com.callevex.manager;

import android.util.Log;

/**
 * Entry to the ad layer's banner. No banner ad is in this program, so hiding and showing it is
 * logged under the tag "SdkManager".
 */
public class SdkManager {
    public static final String TAG = "SdkManager";
    private static SdkManager sdkManager;

    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    public void closeBanner() {
        Log.i(TAG, "closeBanner");
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");
    }
}
