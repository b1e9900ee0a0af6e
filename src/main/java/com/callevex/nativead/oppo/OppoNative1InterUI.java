/*
 * Builds the interstitial card's view tree in code from an OppoUIBean. A touch-swallowing
 * full-screen root holds a fixed-size card with a title bar and close control, a content image, a
 * one-line description, a button and a small label. initView builds all of it, calls
 * onViewInitSuccess, and only then starts the image download, which fills the content image when
 * it arrives. Taps on the title bar, card or button are recorded with AdReqUtils and forwarded as
 * onClicked(rootView), and the close box calls onClosed. All sizes scale with the screen's shorter
 * side through dpAdapt and spAdapt, with 360 dp as the reference.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.Random;

/**
 * rootView is inherited from ContainerUI, and the constructor replaces it with a centred vertical
 * LinearLayout.
 */
public class OppoNative1InterUI extends ContainerUI<OppoUIBean> {
    private OppoUIBean oppoUIBean;

    private LinearLayout linearLayout_bg;

    private UIListener uiListener;

    public OppoNative1InterUI(Activity activity,Object tag) {
        super(activity,tag);
        rootView = new LinearLayout(activity);
        ((LinearLayout)rootView).setOrientation(LinearLayout.VERTICAL);
        // FrameLayout params suit the decor view the container adds this root to. The bottom
        // margin is 10% of screen height, so a 1920 px tall screen gives 192 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = (int) (0.1f*screenHeight());
        rootView.setLayoutParams(layoutParams);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root, so taps outside the card never
                // reach the activity underneath.
                return true;
            }
        });
        ((LinearLayout)rootView).setGravity(Gravity.CENTER);
    }


    @Override
    public void initView(OppoUIBean oppoUIBean, UIListener uiListener) {
        this.oppoUIBean = oppoUIBean;
        this.uiListener = uiListener;

        linearLayout_bg = new LinearLayout(activity);
        linearLayout_bg.setBackgroundResource(Utils.getDrawableId(activity,"oppo_native_interbg"));
        linearLayout_bg.setOrientation(LinearLayout.VERTICAL);

        // The card is 340x390 on a 360 dp reference side, with a scaled 100 dp top margin. These
        // sizes are kept in width_bg and height_bg.
        width_bg = dpAdapt(340);
        height_bg = dpAdapt(390);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width_bg, height_bg);
        layoutParams.setMargins(0, dpAdapt(100), 0, 0);


        rootView.addView(linearLayout_bg, layoutParams);
        RelativeLayout relativeLayout_title = new RelativeLayout(activity);
        relativeLayout_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpAdapt(52)));

        TextView textViewTitle = new TextView(activity);
        textViewTitle.setText(oppoUIBean.getTitle());
        textViewTitle.setTextColor(Color.WHITE);
        // setTextSize with one argument uses sp units. For example, on a 411 dp short side,
        // spAdapt(20) = 20*411/360 + 0.5 = 23.3, which becomes 23 sp.
        textViewTitle.setTextSize(spAdapt(20));
        textViewTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout_title.addView(textViewTitle, layoutParams_title);

        // The close control stacks a 17 dp icon under an empty 17 dp TextView. Only the TextView
        // has a click listener, so the tappable close area is that same 17x17 box.
        RelativeLayout relativeLayout_close = new RelativeLayout(activity);
        ImageView imageView_close = new ImageView(activity);
        imageView_close.setImageResource(Utils.getDrawableId(activity, "oppo_native_close"));
        imageView_close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView_close.setAlpha(1.0f);
        RelativeLayout.LayoutParams layoutParams_closeIcon = new RelativeLayout.LayoutParams(dpAdapt(17), dpAdapt(17));
        layoutParams_closeIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout_close.addView(imageView_close, layoutParams_closeIcon);
        TextView textView_close = new TextView(activity);
        textView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClosed();
            }
        });
        RelativeLayout.LayoutParams layoutParams_closeTouch = new RelativeLayout.LayoutParams(dpAdapt(17), dpAdapt(17));
        layoutParams_closeTouch.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout_close.addView(textView_close, layoutParams_closeTouch);
        RelativeLayout.LayoutParams layoutParams_close = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams_close.addRule(RelativeLayout.CENTER_VERTICAL);
        // A spotposition below 1 pins the close box to the right. Any other value picks a side
        // again on each initView call: nextInt(2) returns 0 for right and 1 for left.
        int location = Configure.getInt(activity,"spotposition");
        if(location <1)
            location = 0;
        else
            location = new Random().nextInt(2);
        layoutParams_close.addRule(location ==0? RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_close.setMargins(dpAdapt(10), 0, dpAdapt(10), 0);
        relativeLayout_close.setLayoutParams(layoutParams_close);
        relativeLayout_title.addView(relativeLayout_close);
        // A tap on the title bar outside the close box counts as an ad click with the top area
        // tag.
        relativeLayout_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.top);
                uiListener.onClicked(rootView);
            }
        });





        linearLayout_bg.addView(relativeLayout_title);
        ImageView iv_content = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams_content;
        // In landscape the image has a fixed scaled height of 135 dp. In portrait its weight of 1
        // lets it fill whatever the fixed rows leave of the 390 dp card.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//横向固定高度，竖向按权重填充
        {
            layoutParams_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpAdapt(135));
        }
        else
        {
            layoutParams_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            layoutParams_content.weight = 1.0f;
             }

        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_content.setLayoutParams(layoutParams_content);

        linearLayout_bg.addView(iv_content);
        // Runs after iv_content is added, so the description, button and label rows appear below
        // the image in that order.
        addView(iv_content);
        // Success is reported before the download starts, so the card can be shown while the image
        // is still blank.
        uiListener.onViewInitSuccess();
        linearLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.layout);
                uiListener.onClicked(rootView);
            }
        });

        // The request carries the container's tag. A failed download leaves the image blank and
        // sends nothing to the listener.
        HttpUtils.getInstance().get(this.oppoUIBean.getImgUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity,oppoUIBean.getImgUrl(),800,800) {
            @Override
            public void onLoading(long sumSize, long currentSize) {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                iv_content.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String message) {

            }

        });
    }

    /**
     * Appends three rows to the card: a single-line description 55 dp tall, a 60 dp row centring
     * the button, and the label at the left edge.
     */
    private void addView(ImageView iv_content) {
        TextView textView_desc = new TextView(activity);
        textView_desc.setText(oppoUIBean.getDesc());
        textView_desc.setTextSize( spAdapt(16));
        textView_desc.setGravity(Gravity.CENTER);
        textView_desc.setTextColor(Color.BLACK);
        textView_desc.setSingleLine();
        linearLayout_bg.addView(textView_desc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpAdapt(55)));

        TextView textView_button = new TextView(activity);
        textView_button.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_btn_click"));
        LinearLayout.LayoutParams layoutParams_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView_button.setLayoutParams(layoutParams_button);
        textView_button.setGravity(Gravity.CENTER);
        textView_button.setTextColor(Color.WHITE);
        textView_button.setTextSize( spAdapt(12));
        textView_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.button);
                uiListener.onClicked(rootView);
            }
        });
        // An empty click text falls back to a fixed label, while a null one is passed through as
        // it is.
        textView_button.setText("".equals(oppoUIBean.getClickBnText()) ? "查看广告" : oppoUIBean.getClickBnText());
        LinearLayout linearLayout_buttonlayout = new LinearLayout(activity);
        linearLayout_buttonlayout.setGravity(Gravity.CENTER);
        linearLayout_buttonlayout.addView(textView_button);
        linearLayout_bg.addView(linearLayout_buttonlayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpAdapt(60)));

        TextView textView_gg = new TextView(activity);
        textView_gg.setText("广告");
        textView_gg.setTextSize(spAdapt(10));
        textView_gg.setGravity(Gravity.CENTER);
        // The colour is ARGB, an alpha of 0x66 (about 40%) over dark grey, so the label stays
        // faint.
        textView_gg.setTextColor(0x66454545);
        textView_gg.setPadding(dpAdapt(4),dpAdapt(4),dpAdapt(4),dpAdapt(4));
        LinearLayout.LayoutParams layoutParams_label = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams_label.gravity = Gravity.BOTTOM|Gravity.LEFT;
        linearLayout_bg.addView(textView_gg,layoutParams_label);
    }

    //宽高字体比例适配
    private int width_bg;
    private int height_bg;
    /**
     * The instance shortcuts use 360 dp as the reference short side for both sizes and text.
     */
    protected int dpAdapt(float  dp){
        return dpAdapt(activity, dp, 360);
    }
    protected    int spAdapt(float  dp){
        return spAdapt(activity, dp, 360);
    }

    public int screenWidth(){
        return ScreenUtils.getScreenWidth(activity);
    }
    public int screenHeight(){
      return ScreenUtils.getScreenHeight(activity);
    }

    /**
     * Scales dp by the ratio of the screen's shorter side in dp to p, then converts the result to
     * pixels, rounding half up. Density cancels out, so the result equals dp*shortSidePx/p. For
     * example, a 1080 px short side gives dpAdapt(340) = 340*1080/360 = 1020 px at any density.
     */
    public static int dpAdapt(Activity activity,float  dp,float  p){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;

        float mScreenHeightDp = mScreenHeight/metrics.density;
        float mScreenWidthDp = mScreenWidth/metrics.density;
        float mShortSideByDp = mScreenWidthDp>mScreenHeightDp? mScreenHeightDp:mScreenWidthDp;
        float dpi = metrics.density;
        float vdp = dp*mShortSideByDp/p;

        return (int) (vdp * dpi + 0.5f);
    }

    /**
     * Uses the same short-side scaling but skips the density step, so the result is in sp for
     * setTextSize. For example, a 392.7 dp short side gives spAdapt(16) = 17.45 + 0.5, which
     * becomes 17.
     */
    public static int spAdapt(Activity activity, float dp, float p){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        float mScreenHeightDp = mScreenHeight/metrics.density;
        float mScreenWidthDp = mScreenWidth/metrics.density;
        float mShortSideByDp = mScreenWidthDp>mScreenHeightDp? mScreenHeightDp:mScreenWidthDp;
        float vdp = dp*mShortSideByDp/p;
        return (int)(vdp + 0.5f);
    }






}
