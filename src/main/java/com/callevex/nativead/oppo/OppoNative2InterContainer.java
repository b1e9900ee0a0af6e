/*
 * Loads one native ad through the SDK's NativeAd and shows it as a full-screen overlay on top of
 * the activity's window. The two load methods store the activity and listener, then loadNative
 * releases any earlier ad, creates a fresh OppoNative2InterUI, picks a position id and starts the
 * request. On success the first ad's data is kept, and setInitView copies it into an OppoUIBean
 * and hands it to the UI, either at once or after a configured delay through handler. The UI's
 * callbacks report load success or failure to the listener. show() attaches the built view and
 * records the impression, close() detaches it, and destroy() releases the UI and the ad.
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

public class OppoNative2InterContainer extends ContainerADAbs {
    private NativeAd nativeAd;
    private ADLoadListener adLoadListener;
    /**
     * Bound to the looper of the thread that constructs the container; runnable is the delayed
     * build posted by onAdSuccess and removed again before each new post and in destroy.
     */
    Handler handler;
    Runnable runnable;
    private String posID;
    private INativeAdData iNativeAdData;
    protected ContainerUI containerUI;
    /**
     * Optional rotation of position ids; while it is empty, each load uses the single native id
     * from the configuration.
     */
    private List<String> mlist = new ArrayList<>();
    /**
     * Failures since the last success; onAdFailed compares it with a limit to decide whether to
     * try again.
     */
    private int errornum;
    private Activity activity;
    /**
     * Never reset, so successive loads cycle through mlist; with three ids the loads use indexes
     * 0, 1, 2, 0 and so on.
     */
    private int spotnum;

    public OppoNative2InterContainer(Object tag) {
        super(tag);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                setInitView();
            }
        };
    }

    /**
     * Takes effect on the next load, because the id is chosen inside loadNative.
     */
    public void setSpotsList(List<String> list) {
        this.mlist = list;
    }

    @Override
    public void show() {
        if (forceClose) {
            return;
        }
        // containerUI is null before the first load and after destroy, so there is nothing to
        // attach.
        if (containerUI == null) {
            return;
        }
        try {
            LogUtils.log("show");
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // A view can have only one parent, and addView throws if it already has one, so a
            // second show() first detaches the view.
            if (containerUI.getView().getParent() != null) {
                ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
            }
            decorView.addView(containerUI.getView());
            LyInvocationManager.init(activity).onShowed(tag);
            RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.show);
            // The impression is recorded against the UI's root view once it is attached.
            iNativeAdData.onAdShow(containerUI.getView());
            AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.show, AdType.unknown);
        } catch (Exception e) {

        }
    }

    @Override
    public void dealRenderFail() {

    }

    /**
     * The UI object is kept, so a later show() can attach the same view again; only destroy()
     * drops it.
     */
    @Override
    public void close() {
        if (containerUI == null) {
            return;
        }
        containerUI.cancelNetWork();
        if (containerUI.getView().getParent() != null) {
            ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
        }
    }

    @Override
    public void destroy() {
        // A pending build is cancelled, and closing detaches the view before it is destroyed. A
        // second call stops at the null check, so repeated calls do nothing.
        handler.removeCallbacks(runnable);
        close();
        if (containerUI == null) {
            return;
        }
        containerUI.destroyView();
        containerUI = null;
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        nativeAd = null;
    }

    @Override
    public void loadNativeAD(Activity activity, float adwidth, float adheight, ADLoadListener adLoadListener) {
        // The height is not used; both entry points build the same layout.
        loadNativeADTemplet1280x720(activity,adwidth,adLoadListener);
    }

    @Override
    public void loadNativeADTemplet1280x720(Activity activity, float adwidth, ADLoadListener adLoadListener) {
        this.activity = activity;
        this.adLoadListener=adLoadListener;
        loadNative(adLoadListener);
    }

    private void loadNative(ADLoadListener adLoadListener) {
        // Each load starts from a clean state: a pending delayed build, the old view and the old
        // NativeAd are all released before the new ones are made.
        destroy();
        containerUI = new OppoNative2InterUI(activity, tag);
        // The position id is taken by modulo, so spotnum may grow past the list size without going
        // out of range.
        if (mlist.size() > 0) {
            posID = mlist.get(spotnum % mlist.size());
            spotnum++;
        } else {
            posID = Configure.getIdModel("oppo").getNativeid();
        }
        nativeAd = new NativeAd(activity, posID, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // A success ends the run of failures, so later failures get the full retry
                // allowance again.
                errornum = 0;
                com.ly.http.utils.LogUtils.log("onAdSuccess", list.size());
                if (list != null && list.size() > 0) {
                    iNativeAdData = list.get(0);
                    // The delay is read from the configuration on every success.
                    int delaySeconds=Configure.getInt(activity,"isspotsdelay");
                    handler.removeCallbacks(runnable);
                    // A value below 1 builds at once. Otherwise the build waits that many seconds.
                    if(delaySeconds<1){
                        setInitView();
                    }else {
                        // A value of 3, for example, posts the build 3000 ms later; the long
                        // multiplication keeps the millisecond count in long arithmetic.
                        handler.postDelayed(runnable,delaySeconds*1000L);
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdFailed", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
                errornum++;
                if (mlist.size() > 0) {
                    if(errornum<mlist.size()){
                        loadNative(adLoadListener);
                    }
                } else {
                    if(errornum<5){
                        Intent intent = new Intent(activity, OppoSplash.class);
                        intent.putExtra("type",2);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdError", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
            }
        });
        RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.req);
        nativeAd.loadAd();
        AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.request, AdType.unknown);
    }

    private void setInitView() {
        // An empty or invalid ad builds nothing, and the listener gets no callback from this
        // method.
        if (iNativeAdData != null && iNativeAdData.isAdValid()) {
            OppoUIBean uiBean = new OppoUIBean();
            RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.ready);
            List<INativeAdFile> iconFiles = iNativeAdData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                uiBean.setIconUrl(iconFiles.get(0).getUrl());
            }
            uiBean.setTitle(iNativeAdData.getTitle());
            List<INativeAdFile> imgFiles = iNativeAdData.getImgFiles();
            if (imgFiles != null && imgFiles.size() > 0) {
                // When the ad has no images, the first icon is used as the main image, so the UI
                // still has something to download.
                uiBean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl());
            } else {
                if(iNativeAdData.getIconFiles()!=null&&iNativeAdData.getIconFiles().size()>0){
                    uiBean.setImgUrl(iNativeAdData.getIconFiles().get(0).getUrl());
                }
            }
            INativeAdFile logoFile = iNativeAdData.getLogoFile();
            if (logoFile != null) {
                uiBean.setLogoUrl(logoFile.getUrl());
            }
            uiBean.setDesc(iNativeAdData.getDesc());
            // One particular SDK button text is replaced by a fixed label; any other text is
            // passed on unchanged.
            uiBean.setTextButton(iNativeAdData.getClickBnText().equals("去看看") ? "查看广告" : iNativeAdData.getClickBnText());
            uiBean.setClickBnText(iNativeAdData.getClickBnText().equals("去看看") ? "查看广告" : iNativeAdData.getClickBnText());
            containerUI.initView(uiBean, new UIListener() {
                @Override
                public void onClosed() {
                    // The caller is told through onADLoadFail("close") that a dismissed ad is
                    // finished.
                    close();
                    if(adLoadListener!=null){
                        adLoadListener.onADLoadFail("close");
                    }
                }

                @Override
                public void onClicked(View v) {
                    RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.click);
                    // The click is reported with the view the UI passes in, which is its
                    // full-screen root, and then the overlay is removed.
                    iNativeAdData.onAdClick(v);
                    close();
                }

                @Override
                public void onViewInitSuccess() {
                    com.ly.http.utils.LogUtils.log("onViewInitSuccess");
                    // Success is reported only after the UI has loaded its image. show() records
                    // the impression.
                    callADLoadSuccess(activity,adLoadListener);
                }

                @Override
                public void onViewInitFailed(String msg) {
                    adLoadListener.onADLoadFail(msg);
                }
            });
        }
    }
}
