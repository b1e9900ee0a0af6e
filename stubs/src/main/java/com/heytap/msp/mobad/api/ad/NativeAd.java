/*
 * Stand-in for the ad network's SDK, which is not part of this program. loadAd answers on the
 * main looper from StandInAds: the id's ads to onAdSuccess, its error to onAdError, and no entry
 * to onAdFailed (no fill). A destroyed ad answers nothing more.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandInAds.requests.add(posId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<INativeAdData> ads = StandInAds.adsFor(posId);
                NativeAdError error = StandInAds.errorFor(posId);
                if (ads != null) {
                    listener.onAdSuccess(ads);
                } else if (error != null) {
                    listener.onAdError(error, new StandInAds.Ad(null, null, null, null, null, null));
                } else {
                    listener.onAdFailed(new NativeAdError(StandInAds.NO_FILL, "no fill: " + posId));
                }
            }
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }
}
