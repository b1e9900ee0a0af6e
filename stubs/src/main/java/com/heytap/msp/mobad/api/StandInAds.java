/*
 * Stand-in only, not part of the ad network's SDK: the table that the SDK stand-in answers from.
 * A run or a test fills it, keyed by position id, with ads or with an error; an id with no entry
 * has no fill. It also keeps what the app asked for: the app id of init and each requested id.
 */
package com.heytap.msp.mobad.api;

import android.view.View;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInAds {
    public static final int NO_FILL = 10003;
    public static String appId;
    public static final List<String> requests = new ArrayList<>();
    private static final Map<String, List<INativeAdData>> ads = new HashMap<>();
    private static final Map<String, NativeAdError> errors = new HashMap<>();

    public static void fill(String posId, Ad... fill) {
        ads.put(posId, Arrays.<INativeAdData>asList(fill));
    }

    public static void error(String posId, int code, String msg) {
        errors.put(posId, new NativeAdError(code, msg));
    }

    public static void clear() {
        appId = null;
        requests.clear();
        ads.clear();
        errors.clear();
    }

    /** The ads filled for the id, or null. */
    public static List<INativeAdData> adsFor(String posId) {
        return ads.get(posId);
    }

    /** The error set for the id, or null. */
    public static NativeAdError errorFor(String posId) {
        return errors.get(posId);
    }

    /** One ad; it counts the impressions and clicks the app reports. */
    public static class Ad implements INativeAdData {
        private final String title;
        private final String desc;
        private final String clickBnText;
        private final String imgUrl;
        private final String iconUrl;
        private final String logoUrl;
        public View shownOn;
        public int clicks;

        public Ad(String title, String desc, String clickBnText, String imgUrl, String iconUrl, String logoUrl) {
            this.title = title;
            this.desc = desc;
            this.clickBnText = clickBnText;
            this.imgUrl = imgUrl;
            this.iconUrl = iconUrl;
            this.logoUrl = logoUrl;
        }

        private static List<INativeAdFile> files(String url) {
            return url == null ? Collections.<INativeAdFile>emptyList() : Collections.singletonList(file(url));
        }

        private static INativeAdFile file(String url) {
            return new INativeAdFile() {
                @Override
                public String getUrl() {
                    return url;
                }
            };
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return files(imgUrl);
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return files(iconUrl);
        }

        @Override
        public INativeAdFile getLogoFile() {
            return logoUrl == null ? null : file(logoUrl);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getClickBnText() {
            return clickBnText;
        }

        @Override
        public void onAdShow(View view) {
            shownOn = view;
        }

        @Override
        public void onAdClick(View view) {
            clicks++;
        }

        @Override
        public boolean isAdValid() {
            return true;
        }
    }
}
