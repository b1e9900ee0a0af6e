/*
 * Maps resource names to ids with getIdentifier in the app's own package, one helper per resource
 * type, and reads string resources by id. getIdentifier returns 0 for an unknown name, and
 * getString throws Resources.NotFoundException for that id.
 */
package com.callevex.util;

import android.content.Context;

/**
 * Looks resources up by name, so that the ad code does not depend on the app's R class.
 */
public class Utils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getfindId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
