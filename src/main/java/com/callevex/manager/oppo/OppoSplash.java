/*
 * Shows a full-screen splash ad as its own activity. It is started at launch with type 0, and by
 * other code with a type extra; InterstNative uses 2 when its native ads fail. onCreate records
 * whether this is the first run and which kind of splash this is. It then goes through the
 * protocol dialog and the runtime permission request to showSplash, which picks the landscape or
 * portrait ad by screen orientation. The ad callbacks end in goMainActivity, either directly or
 * through next, whose mCanJump flag works with onPause and onResume to wait until the screen is
 * visible. Only type 0 starts GameMain; every other type just finishes.
 */
package com.callevex.manager.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.game.main.GameMain;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.callevex.manager.RecordAd;
import com.callevex.protocol.MyProtocolDialog;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.Action;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.PermissionPresenter;
import com.xy.utils.SpUtils;

/**
 * 开屏广告
 * @see LandSplashAd 横屏显示开屏
 * @see com.heytap.msp.mobad.api.ad.SplashAd 竖屏显示开屏
 */
public class OppoSplash extends Activity   {
    /**
     * True when a splash has run before, based on the stored "issplash" preference.
     */
    private boolean issplash;
    private int type=0;
    /**
     * Ad fetch timeout in milliseconds, passed to SplashAdParams.
     */
    private static final int FETCH_TIME_OUT = 3000;
    private SplashAd mSplashAd;
    private LandSplashAd landSplashAd;
    /**
     * Debounce window in milliseconds for goMainActivity.
     */
    private static final long TIME=3000;
    private long lastClickTime;
    /**
     * False while paused. It decides whether a dismissal leaves at once or waits for the next
     * onResume.
     */
    private boolean mCanJump = false;
    /**
     * Placeholder values; showSplash replaces both before they are used.
     */
    private static String APP_TITLE="OPPO广告联盟";
    private static String APP_DESC="让天下没有难做的广告";
    private AdType adtype=AdType.splash;
    private AdType location=AdType.unknown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade transition is best-effort, and any exception from it is ignored.
        try {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }catch (Exception e){
        }
        super.onCreate(savedInstanceState);
        // A missing extra means type 0, the launch splash.
        type =getIntent().getIntExtra("type", 0);
        // On later runs, type 1, 2 and 3 set the report location or ad kind, and other types keep
        // the defaults. Type 3 changes only the ad kind and leaves the location unknown.
        if (SpUtils.getBoolean(this,"issplash")){
            if (type ==1){
                location=AdType.onRestart;
            }else if (type ==3){
                adtype=AdType.splashspot;
            }else if (type ==2){
                location=AdType.fillsplash;
            }
            issplash=true;
        }else {
            // On the first run, the preference is set so later runs take the branch above, and a
            // one-time event is reported.
            location=AdType.first;
            SpUtils.put(this,"issplash",true);
            AdReqUtils.getInstance().setEventsOther(Action.activity, Action.splash);
        }
        SpUtils.put(this,"splashtime",System.currentTimeMillis());
        initProtocol();
    }

    private void initProtocol(){
        SharedInfoService sharedInfoService = SharedInfoService.getInstance(this);
        // With "isprotocol" equal to 1, agreement is recorded without asking. Otherwise the dialog
        // appears until the user has agreed once.
        boolean isprotocol= Configure.getInt(this,"isprotocol")==1;
        if (!isprotocol) {
            if (!sharedInfoService.getIsAgreeProtocol()) {
                MyProtocolDialog myProtocolDialog = new MyProtocolDialog(this,false, new MyProtocolDialog.dialogClick() {
                    @Override
                    public void sure() {
                        handleRuntimePermission();
                    }

                    @Override
                    public void oncancel() {
                        OppoSplash.this.finish();
                    }
                });
                myProtocolDialog.show();
                // Returning here makes the permission request wait for the dialog. Confirming
                // continues the flow, and cancelling closes the screen without an ad.
                return;
            }
        }else {
            sharedInfoService.setIsAgreeProtocol(true);
        }
        handleRuntimePermission();

    }


    private void handleRuntimePermission() {
        // Both outcomes lead to showSplash, so the ad is requested whether or not the permissions
        // are granted.
        PermissionPresenter.getInstance().init(new PermissionPresenter.PermissionView() {
            @Override
            public void onAuthSuccess() {
                showSplash();
            }

            @Override
            public void onAuthFailure(String[] permissions) {
                showSplash();
            }
        }).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).addPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE).addPermission(
                Manifest.permission.READ_PHONE_STATE).requestPermissions(this);

    }

    /**
     * The SDK is initialized only for type 0. Other types request the ad without this call, and an
     * init exception is logged while the flow continues.
     */
    private void initSdk() {
        if (type !=0){
            return;
        }
        InitParams initParams=new InitParams.Builder()
                .setDebug(false)
                .build();
        try {
            MobAdManager.getInstance().init(this, Configure.getIdModel("oppo").getAppid(), initParams);
        }catch (Exception e){
            Log.e("初始化广告SDK失败","初始化广告SDK失败"+e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the results is what lets PermissionPresenter fire its success or failure
        // callback.
        PermissionPresenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showSplash() {
        initSdk();
        // The splash title comes from the app_name string resource.
        APP_TITLE=Utils.getString(this,Utils.getStringId(this,"app_name"));
        APP_DESC="经典趣味休闲小游戏";
        //设置TitleAndDesc
        try {
            RecordAd.record(this,RecordAd.Type.Splash,RecordAd.Action.req);
            SplashAdParams mSplashAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setTitle(APP_TITLE)
                    .setDesc(APP_DESC)
                    .build();
            // Landscape screens use LandSplashAd and all other orientations use SplashAd, both
            // with the same params and placement id.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getLanSplashAd(mSplashAdParams);
            }else {
                getSplashAd(mSplashAdParams);
            }
            AdReqUtils.getInstance().setRecord(adtype,AdType.request,location);
        }catch (Exception e){
            // Any exception while building the request leaves the screen at once.
            goMainActivity();
        }
    }

    private void getSplashAd(SplashAdParams mSplashAdParams) {
        mSplashAd = new SplashAd(this, Configure.getIdModel("oppo").getSpsid(), new ISplashAdListener() {
            @Override
            public void onAdShow() {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(adtype,AdType.show,location);
            }

            @Override
            public void onAdShow(String s) {
            }

            @Override
            public void onAdFailed(String s) {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.fail);
                goMainActivity();
            }

            // The two-argument failure is ignored; only the single-string failure leaves the
            // screen.
            @Override
            public void onAdFailed(int errorId, String msg) {
            }

            // Dismissal goes through next, so it only leaves when the screen is visible.
            @Override
            public void onAdDismissed() {
                //展示开屏接时回调，可以是点击广告密度即将倒计时结束的时刻触发

                next();
            }

            @Override
            public void onAdClick() {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(adtype,AdType.onclick,location);
            }
        },mSplashAdParams);
    }

    /**
     * Same flow as getSplashAd with the landscape ad class, and the same callbacks recorded.
     */
    private void getLanSplashAd(SplashAdParams mSplashAdParams) {
        landSplashAd=new LandSplashAd(this, Configure.getIdModel("oppo").getSpsid(), new ISplashAdListener() {
            @Override
            public void onAdDismissed() {

                next();
            }

            @Override
            public void onAdFailed(String s) {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.fail);
                goMainActivity();
            }

            @Override
            public void onAdShow() {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(adtype,AdType.show,location);
            }

            @Override
            public void onAdClick() {
                RecordAd.record(OppoSplash.this,RecordAd.Type.Splash,RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(adtype,AdType.onclick,location);
            }

            @Override
            public void onAdFailed(int i, String s) {

            }

            @Override
            public void onAdShow(String s) {

            }
        },mSplashAdParams);
    }

    /**
     * The first onResume only arms mCanJump. A later one, after a pause in which a dismissal was
     * held back, leaves through next.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    /**
     * Example: a click opens another screen, onPause clears the flag, and then a dismissal arrives
     * and only sets it again. When the user comes back, onResume sees it set and leaves. If the
     * dismissal arrives while the screen is visible, it leaves at once.
     */
    private void next() {
        if (mCanJump) {
            goMainActivity();
        } else {
            mCanJump = true;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }
    /**
     * A call within 3000 ms of this screen's previous one returns without finishing. For example, a
     * failure at t=0 followed by a dismissal at t=1200 ignores the dismissal.
     */
    private void goMainActivity() {
        Log.e("============",issplash+"==="+type);
        long time=System.currentTimeMillis();
        if (time-lastClickTime<TIME) {
            return;
        }
        lastClickTime =time;
        // Both ad objects are released if they were created, before leaving.
        if (mSplashAd!=null) {
            mSplashAd.destroyAd();
        }
        if (landSplashAd!=null){
            landSplashAd.destroyAd();
        }

        // Other types return to whatever screen started this one.
        if (type ==0){
            Intent intent=new Intent(this,GameMain.class);
            startActivity(intent);
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events, so the back key cannot cut the splash
        // short.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The fade is applied on every finish, including the debounced exit.
     */
    @Override
    public void finish() {
        try {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }catch (Exception e){
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
