/*
 * Stand-in for the ad network's SDK, which is not part of this program: init only remembers the
 * app id in StandInAds.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams initParams) {
        StandInAds.appId = appId;
    }
}
