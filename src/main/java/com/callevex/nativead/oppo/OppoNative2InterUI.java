/*
 * Builds the dialog-style view for one native ad: a dimmed full-screen vertical root that holds a
 * fixed-width card and, below the card, the action button. initView adds the header row with the
 * title and close control, then downloads the main image. If the download succeeds, it adds the
 * image and button, reports success, and addView appends the description and the ad label. If the
 * image fails, the icon is downloaded and shown as a centered square instead. If that fails too,
 * the failure goes to the listener. All sizes scale with dpAdapt and spAdapt against a design
 * width of 360.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

public class OppoNative2InterUI extends ContainerUI<OppoUIBean> {
    private UIListener uiListener;
    private int width_bg;
    private int height_bg;
    private LinearLayout linearLayout_bg;
    private OppoUIBean oppoUIBean;

    public OppoNative2InterUI(Activity activity, Object tag) {
        super(activity, tag);
        rootView = new LinearLayout(activity);
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        // ARGB colour with alpha 0x99, so the content behind shows through a partly transparent
        // black layer.
        rootView.setBackgroundColor(0x99000000);
        // Returning true consumes every touch on the dim area, so views under the overlay receive
        // none; only the children's own click listeners react.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((LinearLayout) rootView).setGravity(Gravity.CENTER);
    }

    @Override
    public void initView(OppoUIBean uiBean, UIListener uiListener) {
        this.oppoUIBean = uiBean;
        this.uiListener = uiListener;
        linearLayout_bg = new LinearLayout(activity);
        linearLayout_bg.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_interbg"));
        linearLayout_bg.setOrientation(LinearLayout.VERTICAL);
        // 330 of the 360 design units; on a screen whose shorter side is 392.7 dp at density 2.75
        // this becomes 990 px.
        width_bg = dpAdapt(330);
        height_bg = ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(width_bg, height_bg);
        rootView.addView(linearLayout_bg, bgParams);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        // Fixed header height of 52 design units; the title is centered and the close control sits
        // at the right edge.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(52)));
        TextView tv_title = new TextView(activity);
        tv_title.setText(oppoUIBean.getTitle());
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(spAdapt(20));
        tv_title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(tv_title, titleParams);

        // A transparent TextView of the same size is stacked over the close icon and takes the
        // click, so a tap there calls onClosed rather than the header's click listener.
        RelativeLayout layout_close = new RelativeLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(Utils.getDrawableId(activity, "oppo_native_close"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAlpha(1f);
        int closeimg = dpAdapt(17);
        RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(closeimg, closeimg);
        closeIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_close.addView(imageView, closeIconParams);

        TextView tv_close = new TextView(activity);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClosed();
            }
        });
        RelativeLayout.LayoutParams closeTouchParams = new RelativeLayout.LayoutParams(
                closeimg,
                closeimg);
        closeTouchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_close.addView(tv_close, closeTouchParams);
        RelativeLayout.LayoutParams closeParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, 0, dpAdapt(10), 0);
        relativeLayout.addView(layout_close, closeParams);
        // The header, the button and the card all count as ad clicks and differ only in the
        // position tag they record; each one passes rootView on to onClicked.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown,AdType.top);
                uiListener.onClicked(rootView);
            }
        });
        linearLayout_bg.addView(relativeLayout);

        ImageView iv_content = new ImageView(activity);
        final TextView tv_go = new TextView(activity);
        tv_go.setBackgroundResource(Utils.getDrawableId(activity, "oppo_native_btn_click"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dpAdapt(10), 0, 0);
        tv_go.setLayoutParams(layoutParams);
        tv_go.setGravity(Gravity.CENTER);
        tv_go.setTextColor(Color.WHITE);
        tv_go.setTextSize(spAdapt(18));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown,AdType.button);
                uiListener.onClicked(rootView);
            }
        });
        // An empty button text falls back to a fixed default label.
        tv_go.setText("".equals(uiBean.getClickBnText()) ? "查看广告" : uiBean.getClickBnText());
        linearLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.onclick, AdType.unknown,AdType.layout);
                uiListener.onClicked(rootView);
            }
        });
        // The request carries the container's tag; the 800 and 800 given to the bitmap callback
        // are passed along unchanged.
        HttpUtils
                .getInstance()
                .get(oppoUIBean.getImgUrl())
                .tag(tag)
                .enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getImgUrl(), 800, 800) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The image fills the card's width at 135 design units tall. The button is
                        // added to rootView rather than the card, so it appears below the card.
                        // Success is reported before addView, and the description and label are
                        // then appended below the image.
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(135));
                        iv_content.setImageBitmap(bitmap);
                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_content.setLayoutParams(imageParams);
                        linearLayout_bg.addView(iv_content);
                        rootView.addView(tv_go);
                        uiListener.onViewInitSuccess();
                        addView();
                    }

                    @Override
                    public void onLoading(long sumSize, long currentSize) {

                    }

                    @Override
                    public void onFail(String error) {
                        // The icon is the second choice; only when this download also fails does
                        // the listener hear of a failure.
                        HttpUtils
                                .getInstance()
                                .get(oppoUIBean.getIconUrl())
                                .tag(tag)
                                .enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getIconUrl(), 500, 500) {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        FrameLayout layout_bg = new FrameLayout(activity);
                                        // Height 0 with weight 1 lets this frame take the card's
                                        // leftover height. The icon is a square two fifths of the
                                        // card width: 990 px wide gives 396 px.
                                        final LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                                        frameParams.weight = 1.f;
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width_bg * 2.0f / 5), (int) (width_bg * 2.0f / 5));
                                        params.gravity = Gravity.CENTER;
                                        iv_content.setImageBitmap(bitmap);
                                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        iv_content.setLayoutParams(params);
                                        layout_bg.addView(iv_content);
                                        linearLayout_bg.addView(layout_bg, frameParams);
                                        rootView.addView(tv_go);
                                        uiListener.onViewInitSuccess();
                                        addView();
                                    }

                                    @Override
                                    public void onLoading(long sumSize, long currentSize) {
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // The listener's message includes the error text from the
                                        // icon download.
                                        uiListener.onViewInitFailed("Oppo原生广告加载失败" + error);
                                    }
                                });
                    }
                });
    }

    /**
     * Called only after an image has been placed, so the card reads from top to bottom: header,
     * image, description, ad label.
     */
    private void addView() {
        TextView textView_desc = new TextView(activity);
        textView_desc.setText(oppoUIBean.getDesc());
        textView_desc.setTextSize(spAdapt(16));
        textView_desc.setGravity(Gravity.CENTER);
        textView_desc.setTextColor(Color.BLACK);
        // Keeps the description to one line so the fixed 55-unit row holds it.
        textView_desc.setSingleLine();
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpAdapt(55));
        linearLayout_bg.addView(textView_desc, descParams);

        TextView textView_gg = new TextView(activity);
        textView_gg.setText("广告");
        textView_gg.setTextSize(spAdapt(12));
        textView_gg.setGravity(Gravity.CENTER);
        textView_gg.setTextColor(0x66454545);
        textView_gg.setPadding(dpAdapt(4), dpAdapt(4), dpAdapt(4), dpAdapt(4));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The label is the last child of the vertical card, so it sits on the bottom row, aligned
        // to the left.
        labelParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        linearLayout_bg.addView(textView_gg, labelParams);
    }

    /**
     * 适配像素
     */
    protected int dpAdapt(float margin) {
        // Uses the same 360-unit design width as every size in this class.
        return dpAdapt(activity, margin, 360);
    }

    protected int spAdapt(float margin) {
        return spAdapt(activity, margin, 360);
    }

    public int screenWidth() {
        return ScreenUtils.getScreenWidth(activity);
    }

    public int screenHeight() {
        return ScreenUtils.getScreenHeight(activity);
    }

    /**
     * Converts the window's pixel size to dp and takes the shorter side, so portrait and landscape
     * scale alike. The value is scaled against the design width and turned back into pixels.
     * Example: 1080x2340 at density 2.75 gives 392.7 dp; 330 * 392.7 / 360 = 360 dp, times 2.75 =
     * 990 px after rounding.
     */
    public static int dpAdapt(Activity activity, float margin, float baseDesignWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        float density = metrics.density;
        float dh = h / density;
        float dw = w / density;
        float actualw = dw > dh ? dh : dw;
        float pxValue = margin * actualw / baseDesignWidth * density;
        return (int) (pxValue + 0.5f);
    }

    /**
     * Same scaling, but without multiplying by density, because setTextSize(float) takes sp and
     * the framework applies the density itself. Example: 20 on a 392.7 dp screen gives 21.8, plus
     * 0.5 is 22.3, which truncates to 22.
     */
    public static int spAdapt(Activity activity, float fontSizePx, float baseDesignWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        float density = metrics.density;
        float dh = h / density;
        float dw = w / density;
        float actualw = dw > dh ? dh : dw;
        float pxValue = fontSizePx * actualw / baseDesignWidth + 0.5f;
        return (int) pxValue;
    }
}
