/*
 * Replacement for the outside HTTP library the ad code uses, which is not part of this program:
 * what a download tells its callback, on the download's own thread.
 */
package com.ly.http;

public interface HttpCallback {
    void onProgress(long sumSize, long currentSize);

    void onResponse(byte[] data);

    void onFailure(String reason);
}
