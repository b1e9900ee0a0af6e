/*
 * Sends app analytics to one backend through HttpReqUtils: ad events, custom events, level logs,
 * feedback and a login-channel callback. The base URL is resolved in the constructor from the
 * "rooturl" configure value or the built-in address, and stored in a static field. Each event
 * sender first checks its own gate: the server flag "ad_track_log", configure "reqprotocol" not
 * being 1, or "trackNum" being exactly 100. Ad and custom events are also mirrored to
 * RecordAd.setUmEvent, and all server responses are ignored.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.callevex.manager.RecordAd;
import com.callevex.sdk.Configure;
import com.xy.utils.XLog;

import org.json.JSONObject;

public class AdReqUtils {
    private static String rooturl;
    private static String baseurl;
    /**
     * Fallback base address used when "rooturl" is empty; any '%' characters are stripped from it
     * before use.
     */
    private static String urls = "https://api.example";
    private static AdReqUtils adReqUtils;

    /**
     * Lazy creation: the first call runs the constructor, which reads "rooturl" and sets baseurl.
     */
    public static AdReqUtils getInstance() {
        if (adReqUtils == null) {
            adReqUtils = new AdReqUtils();
        }
        return adReqUtils;
    }

    /**
     * The constructor is public, so every new AdReqUtils() reads "rooturl" again and overwrites
     * the static baseurl that all instances share.
     */
    public AdReqUtils() {
        rooturl = Configure.getString(CmgameApplication.mContext, "rooturl");
        if (rooturl == null || rooturl.equals("")) {
            baseurl = urls.replaceAll("%", "");
        } else {
            baseurl = rooturl;
        }
    }

    /**
     * 加解密方法
     */
    public static String getByteStr(String etOldText) {
        // XORs each byte of the string, encoded with the platform default charset, with 0x38.
        // Applying it twice restores the bytes, so the same method both encodes and decodes; for
        // example, 'A' (0x41) becomes 0x79 'y', and 0x79 becomes 0x41 again.
        byte[] buff = etOldText.getBytes();
        for (int i = 0; i < buff.length; i++) {
            buff[i] ^= 0x38;
        }
        return new String(buff, 0, buff.length);
    }

    /***
     * Feedback
     */
    public void setFeedback(String data, HttpReqUtils.HttpCallBack httpCallBack) {
        // Posts data unchanged; only the caller's callback learns the outcome.
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/feedback/opinion", data, httpCallBack);
    }


    /***
     * 上架渠道统计
     */
    public void getPlatform() {
        // Sent only when "loginchannel" is exactly 1; any other stored value skips the request.
        if (Configure.getInt(CmgameApplication.mContext, "loginchannel") == 1) {
            //只有开了登录渠道统计才请求
            HttpReqUtils.getInstance().GetReq(baseurl + "/app/login/platformCallBack", null, new HttpReqUtils.HttpCallBack
                    () {
                @Override
                public void onSuccess(String data) {
                    Log.e("=============", "登录接口统计" + data);
                }

                @Override
                public void OnFailure(String data) {

                }
            });
        }
    }

    //广告日志type 类型 AdType定义
    public void setRecord(AdType type, AdType action, AdType location) {
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) return;
        // object stays null only if the JSONObject constructor throws; if a later put fails, the
        // partly filled object is still sent.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("action", action.name());//触发动作
            object.put("location", location.name());//广告位置
            object.put("type", type.name());//广告类型
            object.put("nonceStr", SignUtils.getNonceStr());//随机字符串
            object.put("timestamp", SignUtils.getTime() + "");//时间戳
            // This overload always sends an empty clickLocation.
            object.put("clickLocation", "");//广告点击位置
        } catch (Exception e) {
        }
        if (object == null) return;
        Log.i("+++++++++++++++++++++++", type.name() + "==" + action.name() + "==" + location.name());
        // Only type, action and location are forwarded to RecordAd; clickLocation goes only to the
        // server.
        RecordAd.setUmEvent(type.name(), action.name(), location.name());
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/adRecord", object.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void OnFailure(String data) {
            }
        });
    }

    /**
     * Same flow as the three-argument overload, except that clickLocation's name is sent instead
     * of an empty string.
     */
    public void setRecord(AdType type, AdType action, AdType location, AdType clickLocation) {//广告日志
        if (!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) return;
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("action", action.name());//触发动作
            object.put("location", location.name());//广告位置
            object.put("type", type.name());//广告类型
            object.put("nonceStr", SignUtils.getNonceStr());//随机字符串
            object.put("timestamp", SignUtils.getTime() + "");//时间戳
            object.put("clickLocation", clickLocation.name());//广告点击位置
        } catch (Exception e) {
        }
        if (object == null) return;
        Log.i("+++++++++++++++++++++++", type.name() + "==" + action.name() + "==" + location.name() + "==" + clickLocation.name());
        RecordAd.setUmEvent(type.name(), action.name(), location.name());
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/adRecord", object.toString(), new HttpReqUtils.HttpCallBack
                () {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void OnFailure(String data) {
            }
        });
    }

    public void setEventsOther(Action type, Action action) {
        // Unlike ad records, custom events are gated by the local configure value "reqprotocol"; a
        // value of 1 suppresses both the RecordAd call and the post.
        if (Configure.getInt(CmgameApplication.mContext, "reqprotocol") == 1) return;

        XLog.e("========", type.name() + "==" + action.name());
        // Recorded to RecordAd before the JSON is built, so this entry is kept even if building
        // the JSON fails and the post is skipped.
        RecordAd.setUmEvent(type.name(), action.name());
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("action", action.name());//触发动作
            object.put("type", type.name());//类型
        } catch (Exception e) {
        }
        if (object == null) return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/customEvents", object.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void OnFailure(String data) {
            }
        });
    }

    /***
     * 子游戏关卡日志
     * @param json 日志数据
     */
    public void setlevelRecord(String json) {
        // Level logs are sent only when "trackNum" is exactly 100; json is posted as given,
        // without any checks.
        if (Configure.getInt(CmgameApplication.mContext, "trackNum") != 100) return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/levelRecord", json, new
                HttpReqUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void OnFailure(String data) {
                    }
                });

    }

}
