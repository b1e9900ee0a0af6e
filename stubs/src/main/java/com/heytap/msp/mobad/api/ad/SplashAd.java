/*
 * Stand-in for the ad network's SDK, which is not part of this program. A splash whose position
 * id StandInAds fills shows the request's title and description over the activity, calls
 * onAdShow(), and after SHOW_TIME ms onAdDismissed(); any other id calls onAdFailed(String). All
 * answers come on the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd {
    public static final long SHOW_TIME = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        StandInAds.requests.add(posId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.adsFor(posId) == null) {
                    listener.onAdFailed("no fill: " + posId);
                    return;
                }
                view = new TextView(activity);
                view.setText(params.title + "\n" + params.desc);
                activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_TIME);
            }
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
