/*
 * Stores the agreement flag as one boolean in the "protocol" preferences file of the application
 * context. Each getInstance builds a new wrapper, but all of them read the same file. The flag
 * reads false until it is set.
 */
package com.callevex.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the user has agreed to the user agreement and privacy policy.
 */
public class SharedInfoService {
    private static final String KEY_AGREE = "isAgreeProtocol";
    private final SharedPreferences preferences;

    private SharedInfoService(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("protocol", Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        // A light wrapper over the preferences, so no context outlives its application.
        return new SharedInfoService(context);
    }

    public boolean getIsAgreeProtocol() {
        return preferences.getBoolean(KEY_AGREE, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        // apply writes to disk in the background, but readers see the new value at once.
        preferences.edit().putBoolean(KEY_AGREE, agree).apply();
    }
}
