/*
 * Loads one native ad from the heytap mob-ad SDK and shows it as a full-window interstitial
 * overlay. loadNativeADTemplet1280x720 stores the activity and listener, then loadNative tears
 * down any earlier ad, builds a fresh OppoNative1InterUI, picks a position ID and requests an ad.
 * On success the first ad datum is kept, and setInitView, run at once or after a configured delay,
 * fills an OppoUIBean and hands it to the UI, whose onViewInitSuccess reports load success. The
 * caller then calls show() to attach the view. The handler, runnable, iNativeAdData and
 * containerUI are shared across these steps, which is why loadNative calls destroy() before each
 * new request.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ly.common.utils.LogUtils;
import com.callevex.manager.RecordAd;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.router.LyInvocationManager;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;

public class OppoNative1InterContainer extends ContainerADAbs {
    private Activity activity;
    private String posID;

    protected ContainerUI containerUI;
    private NativeAd nativeAd;
    /**
     * Counts consecutive load failures. It is reset on each success and compared with the spot
     * list size, or with 5, to decide whether to retry.
     */
    private int errornum;
    private ADLoadListener adLoadListener;
    private INativeAdData iNativeAdData;
    /**
     * Optional position IDs rotated through by spotnum; when the list is empty the configured oppo
     * native ID is used.
     */
    private List<String> mlist = new ArrayList<>();
    /**
     * Counts requests taken from mlist. It is used modulo the list size, so with 3 IDs the 4th
     * request uses index 0 again.
     */
    private int spotnum;
    public OppoNative1InterContainer(Object tag) {
        super(tag);

    }

    /**
     * The new list takes effect on the next loadNative and on the retry check in onAdFailed.
     */
    public void setSpotsList(List<String> mlist) {
        this.mlist = mlist;
    }

    @Override
    public void show() {

        // Does nothing when the base class has flagged a forced close, or before any UI has been
        // built.
        if (forceClose) return;
        if(containerUI == null)
        return;
        // Any exception while attaching or reporting is swallowed, and the steps after the one
        // that threw are skipped.
        try {
            LogUtils.log("show");
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            // Detaches the view from an earlier parent first, because Android's addView throws if
            // the child already has a parent.
            if (containerUI.getView().getParent() != null) {
                ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
            }
            // The decor view is the window's root, so the overlay covers the whole window.
            contentView.addView(containerUI.getView());
            LyInvocationManager.init(activity).onShowed(tag);
            RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.show);
            // The exposure is reported once the root view is attached.
            iNativeAdData.onAdShow(containerUI.getView());
            AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.show, AdType.unknown);

        } catch (Exception ignored) {

        }

    }

    @Override
    public void close() {
        if(containerUI == null)
        return;
         // Asks the UI to cancel its network work, then detaches the view. containerUI itself is
         // kept, so show() can attach it again.
         containerUI.cancelNetWork();
        if (containerUI.getView().getParent() != null) {
            ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
        }


    }

    @Override
    public void destroy() {

       // A render still pending is dropped, and close() runs so the view leaves the window before
       // it is destroyed.
       handler.removeCallbacks(runnable);
       // close() runs while containerUI may still be null, so it relies on its own null check.
       close();
        if(containerUI == null)
        return;
        // The UI views are destroyed and cleared before the SDK ad object is released, so the next
        // load starts from null references.
        containerUI.destroyView();
        containerUI = null;

        if(nativeAd != null){
            nativeAd.destroyAd();
        }
        nativeAd = null;

    }

    @Override
    public void loadNativeAD(Activity activity, float adwidth, float adheight, ADLoadListener adLoadListener) {
         // The width is forwarded but adheight is dropped; the UI uses its own scaled dp sizes.
         loadNativeADTemplet1280x720( activity, adwidth,  adLoadListener);
    }

    @Override
    public void dealRenderFail() {

    }


    @Override
    public void loadNativeADTemplet1280x720(Activity activity, float adwidth, ADLoadListener adLoadListener) {
        this.activity = activity;
        this.adLoadListener = adLoadListener;
        loadNative(adLoadListener);
    }
    private void loadNative(ADLoadListener adLoadListener) {
        // Clears the previous UI, SDK ad and pending render before building new ones. Retries from
        // onAdFailed come through here too.
        destroy();
        containerUI = new OppoNative1InterUI(activity,tag);
        if (mlist.size() > 0) {
            // Picks the next ID in rotation. For example, with IDs [a, b] and spotnum 3, index 3 %
            // 2 = 1 picks b, and spotnum becomes 4.
            posID = mlist.get(spotnum % mlist.size());
            spotnum++;
        } else
            posID = Configure.getIdModel("oppo").getNativeid();
        nativeAd = new NativeAd(activity, posID, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // Resets the failure count so later failures get the full retry budget again.
                errornum = 0;
                com.ly.http.utils.LogUtils.log("onAdSuccess", list.size());
                if (list != null && list.size() > 0) {
                    // Only the first ad in the returned list is used.
                    iNativeAdData = list.get(0);
                    int delay = Configure.getInt(activity, "isspotsdelay");
                    // Drops any render still pending from an earlier success, so only the latest
                    // ad's delayed setInitView can run.
                    handler.removeCallbacks(runnable);
                    // An isspotsdelay below 1 renders at once. Any other value is the delay in
                    // seconds.
                    if (delay < 1) {
                        setInitView();
                    } else
                        handler.postDelayed(runnable, delay * 1000L);

                }

            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdFailed", nativeAdError.getCode() + nativeAdError.getMsg());
                // The caller hears about every failure, including ones that go on to retry.
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
                errornum++;
                // With a rotation list, this retries with the next ID while errornum is below the
                // list size, so 3 IDs give 3 requests in all. Without a list, each of the first 4
                // failures opens OppoSplash with type 2 instead.
                if (mlist.size() > 0) {
                    if (errornum < mlist.size()) {
                        loadNative(adLoadListener);
                    }
                } else {
                    if (errornum < 5) {
                        Intent intent = new Intent(activity, OppoSplash.class);
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                // An error here is reported and recorded but is neither counted nor retried.
                RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdError", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
            }
        });
        RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.req);
        nativeAd.loadAd();
        // Each request is recorded in both RecordAd and AdReqUtils.
        AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.request, AdType.unknown);
    }
    /**
     * The delayed render reads iNativeAdData when it runs, so it renders whichever ad was stored
     * last.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setInitView();

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this container, so
     * runnable runs on that thread.
     */
    Handler handler = new Handler();

    private void setInitView() {

        // Missing or no longer valid ad data is skipped silently, and the listener gets no
        // callback.
        if (iNativeAdData == null || !iNativeAdData.isAdValid())
            return;
        OppoUIBean oppoUIBean = new OppoUIBean();
        RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.ready);
        List<INativeAdFile> iconFiles = iNativeAdData.getIconFiles();
        if (iconFiles != null && iconFiles.size() > 0)
            oppoUIBean.setIconUrl(iconFiles.get(0).getUrl()) ;

        oppoUIBean.setTitle(iNativeAdData.getTitle());

        List<INativeAdFile> imgFiles = iNativeAdData.getImgFiles();
        // Without a large image, the first icon URL fills the image slot so the card still shows a
        // picture.
        if (imgFiles != null && imgFiles.size() > 0)
            oppoUIBean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl()) ;
        else if (iNativeAdData.getIconFiles() != null && iNativeAdData.getIconFiles().size() > 0)
            //没有大图时用图标代替
            oppoUIBean.setImgUrl(iNativeAdData.getIconFiles().get(0).getUrl());

        INativeAdFile iNativeAdFile = iNativeAdData.getLogoFile();
        if (iNativeAdFile != null)
            oppoUIBean.setLogoUrl(iNativeAdFile.getUrl());

        oppoUIBean.setDesc(iNativeAdData.getDesc());

        // When the SDK's button text equals one fixed string, it is replaced by a fixed label. The
        // result is stored as both the text-button and the click-button text.
        oppoUIBean.setTextButton(iNativeAdData.getClickBnText().equals("去看看") ? "查看广告" : iNativeAdData.getClickBnText());
        oppoUIBean.setClickBnText(iNativeAdData.getClickBnText().equals("去看看") ? "查看广告" : iNativeAdData.getClickBnText());
        containerUI.initView(oppoUIBean, new UIListener() {
            @Override
            public void onClosed() {
                // A user close reaches the listener as a load failure with the message "close".
                close();
                if (adLoadListener != null) adLoadListener.onADLoadFail("close");
            }

            @Override
            public void onClicked(View v) {
                RecordAd.record(activity,RecordAd.Type.SpotNat, RecordAd.Action.click);
                // The click goes to the SDK with the view the UI passes (its root view), and then
                // the overlay is closed.
                iNativeAdData.onAdClick(v);
                close();

            }

            @Override
            public void onViewInitSuccess() {
                com.ly.http.utils.LogUtils.log("onViewInitSuccess");

                // Success reaches the caller only after the view is built. show() reports the
                // exposure.
                callADLoadSuccess(activity, adLoadListener);
            }

            @Override
            public void onViewInitFailed(String s) {
                adLoadListener.onADLoadFail(s);
            }

        });

    }


}
