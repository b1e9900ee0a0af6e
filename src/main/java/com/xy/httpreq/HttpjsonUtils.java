/*
 * Parses the SpUtils "json" string again on every read, so a newer stored value takes effect at
 * once. An empty or malformed value gives an empty object. A missing key then gives false from
 * getBoolean and 0 from getInt, as the opt methods do.
 */
package com.xy.httpreq;

import com.game.main.CmgameApplication;
import com.xy.utils.SpUtils;

import org.json.JSONObject;

/**
 * Reads the server params: the JSON stored under the SpUtils key "json".
 */
public class HttpjsonUtils {
    /**
     * The encrypted params text as received from the server; nothing in this program receives it.
     */
    public static String jsonstr = "";
    private static HttpjsonUtils httpjsonUtils;

    public static HttpjsonUtils getInstance() {
        if (httpjsonUtils == null) {
            httpjsonUtils = new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    private JSONObject params() {
        try {
            return new JSONObject(SpUtils.getStr(CmgameApplication.mContext, "json"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean getBoolean(String key) {
        return params().optBoolean(key);
    }

    public int getInt(String key) {
        return params().optInt(key);
    }
}
