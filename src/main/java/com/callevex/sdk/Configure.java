/*
 * Reads ad-layer settings through SpUtils, where a missing int reads as 0 and a missing string as
 * empty. isOpen treats only the stored value 1 as on. IdModel lookups read network ids from string
 * resources through CmgameApplication.mContext, so they need the application to have been created
 * first.
 */
package com.callevex.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.game.main.CmgameApplication;
import com.callevex.util.Utils;
import com.xy.utils.SpUtils;

/**
 * Settings of the ad layer, kept in SpUtils, and the ad ids of each network, kept in the string
 * resources NAME_appid, NAME_spsid and NAME_nativeid.
 */
public class Configure {

    public static String getString(Context context, String key) {
        return SpUtils.getStr(context, key);
    }

    public static int getInt(Context context, String key) {
        return SpUtils.getInt(context, key);
    }

    public static boolean isOpen(Context context, String key) {
        return getInt(context, key) == 1;
    }

    public static IdModel getIdModel(String name) {
        return new IdModel(name);
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(String text, Activity activity) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static class IdModel {
        private final String name;

        IdModel(String name) {
            this.name = name;
        }

        private String get(String kind) {
            Context context = CmgameApplication.mContext;
            // Builds the resource name from the model name and the kind. For name "oppo",
            // getNativeid reads the string resource oppo_nativeid.
            return Utils.getString(context, Utils.getStringId(context, name + "_" + kind));
        }

        public String getAppid() {
            return get("appid");
        }

        public String getSpsid() {
            return get("spsid");
        }

        public String getNativeid() {
            return get("nativeid");
        }
    }
}
