/*
 * Stores itself as a static Context in onCreate, so mContext is null until the application has
 * been created.
 */
package com.game.main;

import android.app.Application;
import android.content.Context;

/**
 * Application of the game. Keeps the application context for code that has no activity at hand.
 */
public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
