/*
 * Base for an ad placement. Subclasses load an ad and report through an ADLoadListener, then show,
 * close or destroy it. callADLoadSuccess hands the finished container to the listener on the
 * activity's UI thread. The tag given at construction stays with the placement.
 */
package com.callevex.nativead.common.container;

import android.app.Activity;

/**
 * One ad placement: it loads an ad, builds its UI and shows it. The tag names the placement and
 * its downloads.
 */
public abstract class ContainerADAbs {
    protected Object tag;
    /**
     * Set while the game does not allow the ad to be shown.
     */
    public boolean forceClose;

    public ContainerADAbs(Object tag) {
        this.tag = tag;
    }

    public abstract void show();

    public abstract void close();

    public abstract void destroy();

    public abstract void loadNativeAD(Activity activity, float width, float height, ADLoadListener adLoadListener);

    public abstract void dealRenderFail();

    public abstract void loadNativeADTemplet1280x720(Activity activity, float width, ADLoadListener adLoadListener);

    /**
     * Tells the listener on the UI thread that this container is ready to show.
     */
    protected void callADLoadSuccess(Activity activity, ADLoadListener adLoadListener) {
        // runOnUiThread runs the call at once when already on the UI thread and queues it
        // otherwise, so in both cases the listener may touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adLoadListener.onADLoadSuccess(ContainerADAbs.this);
            }
        });
    }
}
