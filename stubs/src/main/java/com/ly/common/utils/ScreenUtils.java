/*
 * Replacement for the outside utility library the ad code uses, which is not part of this
 * program: the screen's size in pixels.
 */
package com.ly.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
