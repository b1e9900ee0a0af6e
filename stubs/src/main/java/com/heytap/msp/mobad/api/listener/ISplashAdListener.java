/*
 * Stand-in for the ad network's SDK, which is not part of this program: splash ad events.
 */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String s);

    void onAdFailed(String s);

    void onAdFailed(int errorId, String msg);

    void onAdDismissed();

    void onAdClick();
}
