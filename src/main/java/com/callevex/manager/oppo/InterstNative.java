/*
 * Shows a native ad as a full-screen overlay on the game activity, through one shared instance.
 * setInterstShow stores a list of ad ids and starts a load; setInterstNatives first tears down any
 * previous ad, then picks the next id and requests a NativeAd. On success the first ad data is
 * kept and setInterstView builds the overlay, either at once or after a configured delay. A failed
 * load retries with the next id, or opens OppoSplash when no list is set. destroy, reached from
 * clicks, the dismiss control, the game's back callback and each new load, removes the overlay and
 * restores the banner if this class hid it.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.main.GameMain;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ly.http.HttpUtils;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.nativead.oppo.OppoNative2InterUI;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstNative {
    /**
     * Log tag shared by every message this class writes.
     */
    public static String TAG="Oppo_InterstNative";
    private static InterstNative interstNative;
    /**
     * Counts loads started from a non-empty id list and picks the id for each; it is never reset,
     * so the rotation carries on across calls.
     */
    private int num;
    /**
     * Consecutive load errors, reset to 0 by each success; it limits the retries in onAdError.
     */
    private int errornum;
    private Activity activity;
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;
    private View mInterstView;
    private String nativeid;
    private List<String> mlist=new ArrayList<>();
    /**
     * True while this class has hidden the banner, so destroy knows to show it again.
     */
    private boolean isbanner=false;

    /**
     * The callback passed to GameMain.setOnback runs destroy, so the game's back action also
     * removes this overlay.
     */
    public InterstNative(Activity activity) {
        this.activity=activity;
        GameMain.setOnback(new GameMain.onback() {
            @Override
            public void back() {
                destroy();
            }
        });

    }

    /**
     * Returns the instance built on the first call; the activity passed on later calls is not
     * used.
     */
    public static InterstNative getInstance(Activity activity) {
        if (interstNative==null){
            interstNative=new InterstNative(activity);
        }
        return interstNative;
    }

    /**
     * Replaces the id list and starts a load at once.
     */
    public void setInterstShow(List<String> mlists) {
        mlist=mlists;
        setInterstNatives();

    }

    /**
     * Calling destroy first drops any earlier request, overlay or pending show before the new
     * request is made.
     */
    private void setInterstNatives() {
        destroy();
        if (mlist.size()>0){
            // Ids rotate in list order: with three ids, num values 0, 1, 2, 3 pick indexes 0, 1,
            // 2, 0.
            nativeid=mlist.get(num%mlist.size());
            num++;
        }else {
            // With an empty list, the single native id from the configuration is used instead.
            nativeid= Configure.getIdModel("oppo").getNativeid();
        }
        mNativeAd = new NativeAd(activity, nativeid, new INativeAdListener() {
            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                Log.e(TAG,"原生广告统计方法出错"+nativeAdError.toString()+"=="+iNativeAdData.toString());
                // With a list of three ids, the first and second consecutive errors each retry
                // with the next id, and the third stops. With no list, each of the first two
                // errors opens OppoSplash with type 2, and later errors do nothing until a success
                // resets the count.
                errornum++;
                destroy();
                if (mlist.size()>0) {
                    if (errornum<mlist.size()){
                        setInterstNatives();
                    }
                }else {
                    if (errornum<3){
                        Intent intent=new Intent(activity, OppoSplash.class);
                        intent.putExtra("type",2);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.fail);
                Log.e(TAG,"原生广告失败"+nativeAdError.toString());
            }

            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.ready);
                // With the "isAudit" switch on, the banner is closed once per shown ad, and
                // isbanner records this so destroy can restore it.
                if (Configure.isOpen(activity,"isAudit")) {
                    if (!isbanner) {
                        SdkManager.getInstance().closeBanner();
                        isbanner = true;
                    }
                }
                errornum=0;
                if (list != null && list.size() > 0) {
                    //获取
                    mINativeAdData = list.get(0);
                    // The delay is in seconds; values below 1 show at once. Any pending show
                    // is removed first, so two successes in a row cannot show twice.
                    int delay=Configure.getInt(activity,"isspotsdelay");
                    handler.removeCallbacks(runnable);
                    if (delay<1){
                        setInterstView();
                    }else{
                        handler.postDelayed(runnable,delay*1000L);
                    }
                }
            }
        });
        //加载广告
        mNativeAd.loadAd();
        RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.request,AdType.unknown);
    }
    /**
     * Deferred show posted by onAdSuccess when a delay is configured; destroy and each new success
     * cancel it.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            setInterstView();
        }
    };
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds this object, so
     * delayed shows run on that thread.
     */
    Handler handler=new Handler();
    /**
     * Builds and attaches the overlay for the stored ad data, and returns without showing anything
     * if no ad has loaded yet.
     */
    private void setInterstView() {
        if (mINativeAdData == null) {
            return;
        }
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mInterstView=activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "native_interst"), null);
        LinearLayout linearLayout=mInterstView.findViewById(Utils.getfindId(activity, "native_interst_lay"));
        ImageView imageView=mInterstView.findViewById(Utils.getfindId(activity, "native_interst_ad"));
        RelativeLayout closelay= mInterstView.findViewById(Utils.getfindId(activity,"native_interst_close_lay"));
        RelativeLayout.LayoutParams closeLayParams= (RelativeLayout.LayoutParams) closelay.getLayoutParams();
        closeLayParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        closeLayParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // When "spotposition" is below 1 the close area always sits on the right; otherwise it is
        // put on the right or the left with equal chance.
        int closeSide=Configure.getInt(activity,"spotposition")<1?0:new Random().nextInt(2);
        closeLayParams.addRule(closeSide==0?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
        closelay.setLayoutParams(closeLayParams);
        ImageView close= mInterstView.findViewById(Utils.getfindId(activity,"native_interst_close"));
        close.setAlpha(1f);
        RelativeLayout.LayoutParams closeParams= (RelativeLayout.LayoutParams) close.getLayoutParams();
        // The close image and the touch area get the same size from OppoNative2InterUI.dpAdapt
        // with 17 and 360.
        closeParams.width=closeParams.height= OppoNative2InterUI.dpAdapt(activity,17,360);
        close.setLayoutParams(closeParams);
        TextView touch=mInterstView.findViewById(Utils.getfindId(activity,"native_interst_touch"));
        RelativeLayout.LayoutParams touchParams= (RelativeLayout.LayoutParams) touch.getLayoutParams();
        touchParams.width=touchParams.height= OppoNative2InterUI.dpAdapt(activity,17,360);
        touch.setLayoutParams(touchParams);
        ImageView img=mInterstView.findViewById(Utils.getfindId(activity,"native_interst_img"));
        TextView title=mInterstView.findViewById(Utils.getfindId(activity, "native_interst_title"));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick,AdType.unknown,AdType.top);
                onclick(v);
            }
        });
        TextView desc=mInterstView.findViewById(Utils.getfindId(activity,"native_interst_details"));
        TextView go=mInterstView.findViewById(Utils.getfindId(activity,"native_interst_comeon"));
        // Only the first image file is used. It is fetched asynchronously, and if the fetch fails
        // the image view just stays empty.
        if (mINativeAdData.getImgFiles()!=null&&mINativeAdData.getImgFiles().size()>0){
            INativeAdFile iNativeAdFile=mINativeAdData.getImgFiles().get(0);
            HttpUtils.getInstance().get(iNativeAdFile.getUrl()).enqueue(new BitmapCacheCallbackImpl(activity,iNativeAdFile.getUrl(),300,135) {
                @Override
                public void onLoading(long sumSize, long currentSize) {
                }

                @Override
                public void onSuccess(Bitmap data) {
                    img.setImageBitmap(data);
                }

                @Override
                public void onFail(String reason) {
                }
            });
        }
        // A null title or description is shown as empty text.
        title.setText(mINativeAdData.getTitle()!=null?mINativeAdData.getTitle():"");
        desc.setText(mINativeAdData.getDesc()!=null?mINativeAdData.getDesc():"");
        // Tapping the touch area dismisses the overlay without recording a click.
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        // The ad's button text is used unless it is null or equals that one literal; in those
        // cases the fixed fallback text is shown.
        go.setText(mINativeAdData.getClickBnText()!=null&&!mINativeAdData.getClickBnText().equals("去看看")?mINativeAdData.getClickBnText():"查看广告");
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick,AdType.unknown,AdType.button);
                onclick(v);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick,AdType.unknown,AdType.layout);
                onclick(v);
            }
        });
        // Reports the exposure to the SDK against the clickable layout before the overlay is
        // attached.
        mINativeAdData.onAdShow(linearLayout);
        // An empty listener makes the root view clickable, so taps on the overlay outside its
        // controls stop there and do not reach the game views below.
        mInterstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Adds the overlay over the activity's existing content at full width and height.
        activity.addContentView(mInterstView,frameLayoutParams);
        AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.show,AdType.unknown);
        // Shows are counted here, when the overlay is attached, and not when the ad loads.
        RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.show);
    }

    /**
     * Shared path for the title, button and layout taps: it records the click, passes it to the
     * SDK with the tapped view, then removes the overlay.
     */
    private void onclick(View v){
        RecordAd.record(activity,RecordAd.Type.SpotNat,RecordAd.Action.click);
        mINativeAdData.onAdClick(v);
        destroy();
    }

    /**
     * A show still waiting for its delay is dropped. Each resource is released only if present, so
     * repeated calls do nothing further.
     */
    public void destroy(){
        // Cancelling first stops a delayed show from attaching a view after teardown.
        handler.removeCallbacks(runnable);
        if (isbanner) {
            SdkManager.getInstance().showBanner();
            isbanner = false;
        }
        Log.e(TAG,"插屏广告销毁");
        if (mNativeAd!=null){
            mNativeAd.destroyAd();
            mNativeAd=null;
        }
        if (mInterstView!=null) {
            ((ViewGroup) mInterstView.getParent()).removeView(mInterstView);
            mInterstView=null;
        }
    }
}
