/*
 * Adds an invisible 20dp tap target at the right end of a full-width strip laid over an activity's
 * content, and opens a hidden maintenance menu after more than five taps. Each menu choice runs
 * one second later through a shared static Handler, once the menu has been dismissed. The choices
 * can toggle the stored "inAudits" mode, force the error-interface mode, show and copy the config
 * JSON, wipe preferences, or list build info. Mode changes only write the preference and finish
 * the activity, so they take effect after the user restarts the app by hand. The tap counter and
 * the audit flag are static, so every activity that calls setAuditview shares them.
 */
package com.xy.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.main.CmgameApplication;
import com.callevex.sdk.Configure;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

public class ViewUtils {
    /**
     * Static tap counter shared by every activity that calls setAuditview; it is never reset on a
     * timer, so taps spread over any length of time still add up toward the threshold.
     */
    static int count = 0;
    /**
     * Created when the class loads, so it binds to the looper of whichever thread first touches
     * this class; when that is the main thread, the delayed menu actions run on the UI thread.
     */
    static Handler handler = new Handler();

    public static void setAuditview(Activity context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.RIGHT);
        // The TextView has no text or background, so the 20dp target cannot be seen but still
        // receives clicks once the listener is set.
        View view = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.
                WRAP_CONTENT);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(Utils.dip2px(CmgameApplication.mContext
                , 20.0F), Utils.dip2px(CmgameApplication.mContext
                , 20.0F)
        );
        linearLayout.addView(view, viewParams);
        // addContentView lays the strip over the activity's existing content instead of replacing
        // it.
        context.addContentView(linearLayout, layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                // The menu opens on the sixth tap: taps one to five only raise count, and the
                // sixth makes it 6, which is greater than 5. Count then resets to 0, so the next
                // menu needs six more taps.
                if (count > 5) {
                    count = 0;
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setItems(new String[]{
                                    "审核模式",
                                    "接口错误",
                                    "参数详情",
                                    "清除缓存",
                                    "查看版本"
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The action is delayed one second while the menu is cancelled
                                    // at once, so the next dialog appears after this one is gone;
                                    // which is the index into the item array and matches the
                                    // switch cases.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switch (which) {
                                                case 0://切换审核模式
                                                    setisAudit(context);
                                                    break;
                                                case 1:
                                                    setErrorReq(context);
                                                    break;
                                                case 2:
                                                    setParams(context);
                                                    break;
                                                case 3:
                                                    // Wipes every stored preference, including
                                                    // "inAudits" and the cached "json", then finishes
                                                    // the activity so the app must be reopened.
                                                    SpUtils.clear(context);
                                                    context.finish();
                                                    break;
                                                case 4:
                                                    setVersion(context);
                                                    break;
                                            }
                                        }
                                    }, 1000);
                                    dialog.cancel();
                                }
                            });
                    alertDialog.setCancelable(false).create().show();
                }
            }
        });
    }

    /**
     * Mode as last resolved by setisAudit; it is static and only meaningful after that method has
     * run at least once.
     */
    static boolean audit = false;

    private static void setisAudit(Activity context) {
        // setisAudit treats 0 as never switched by hand, 1 as official mode and 2 as audit mode;
        // for 3, the value setErrorReq writes, no branch matches and audit keeps its previous
        // value.
        int inAudit = SpUtils.getInt(context, "inAudits");
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        if (inAudit == 0) {//未手动切换过，按版本号判断
            // With no manual choice, audit is true whenever the installed version code differs
            // from the server's "serverVersion"; for example, installed 12 against server 11 gives
            // audit mode.
            if (DeviceUtils.getAppVersionCode(context) != HttpjsonUtils.getInstance().getInt("serverVersion")) {//审核
                audit = true;
            } else {
                audit = false;
            }
        } else {
            if (inAudit == 1) {//当前为正式模式
                audit = false;
            } else if (inAudit == 2) {//当前为审核模式
                audit = true;
            }
        }
        // The title always offers the mode opposite to the current one.
        normalDialog.setTitle(audit ? "是否切换为正式模式" : "是否切换审核模式")
                .setPositiveButton("是，请手动重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Flip, then persist: true is stored as 2 and false as 1, so the next call
                        // reads back the chosen mode; finishing the activity defers the effect
                        // until a manual restart.
                        audit = !audit;
                        SpUtils.put(context, "inAudits", audit ? 2 : 1);
                        context.finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        normalDialog.setCancelable(false).create().show();
    }

    private static void setErrorReq(Activity context) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle("是否切换成错误接口模式")
                .setPositiveButton("是,请手动重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores 3, which is outside the 1/2 pair that setisAudit maps to a mode.
                        SpUtils.put(context, "inAudits", 3);
                        context.finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        normalDialog.setCancelable(false).create().show();
    }

    private static void setParams(Activity activity) {
        // Uses the cached config JSON from preferences first; only when that is null or empty does
        // it decode HttpjsonUtils.jsonstr with AES.
        String json = SpUtils.getStr(CmgameApplication.mContext, "json");
        if (json == null || "".equals(json)) {
            json = AES.decode(HttpjsonUtils.jsonstr);
        }
        // Prefixing with "" turns a null result into the text "null" instead of passing null on.
        Configure.copy("" + json, activity);//复制到剪切板
        Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Unlike the other dialogs, this one stays cancelable, so back or an outside tap can
        // dismiss it.
        alertDialog.setMessage("" + json).create().show();
    }

    private static void setVersion(Activity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Read-only build information list; because setCancelable(false) is set, tapping any row
        // is the only way to close it.
        alertDialog.setItems(new String[]{
                        "oppo",
                        "SDK版本: 7",
                        "更新时间:2021年9月27",
                        "版本号：" + DeviceUtils.getAppVersionCode(activity),
                        "版本名称：" + DeviceUtils.getAppVersionName(activity),
                        "广告SDK版本: mobad_normal_pub_391000_2021_05_13",
                        "游戏服务版本:20210810"
                }
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.setCancelable(false).create().show();
    }
}
