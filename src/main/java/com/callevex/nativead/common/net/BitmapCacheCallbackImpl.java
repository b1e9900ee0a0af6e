/*
 * Adapts HttpCallback for images. Progress goes to onLoading and failures go to onFail. A response
 * is decoded in two passes, first for its bounds and then at a power-of-two sample size, and the
 * result goes to onSuccess or onFail.
 */
package com.callevex.nativead.common.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ly.http.HttpCallback;

/**
 * Download callback for an image: it decodes the bytes into a Bitmap no larger than the given
 * width and height. HttpUtils answers on the UI thread, and so does this.
 */
public abstract class BitmapCacheCallbackImpl implements HttpCallback {
    private final String url;
    private final int width;
    private final int height;

    public BitmapCacheCallbackImpl(Activity activity, String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public abstract void onLoading(long sumSize, long currentSize);

    public abstract void onSuccess(Bitmap bitmap);

    public abstract void onFail(String reason);

    @Override
    public void onProgress(long sumSize, long currentSize) {
        onLoading(sumSize, currentSize);
    }

    @Override
    public void onResponse(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample until both scaled sides fit. For an 800x600 image and a 300x300
        // limit, sample 1 gives 800 and sample 2 gives 400, both too wide, so the loop stops at 4
        // with 200x150.
        while (options.outWidth / sample > width || options.outHeight / sample > height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A null result means the bytes could not be decoded as an image.
        if (bitmap == null) {
            onFail("not an image: " + url);
        } else {
            onSuccess(bitmap);
        }
    }

    @Override
    public void onFailure(String reason) {
        onFail(reason);
    }
}
