/*
 * Stand-in for the ad network's SDK, which is not part of this program: one file of an ad.
 */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
