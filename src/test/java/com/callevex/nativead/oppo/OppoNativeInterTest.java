/*
 * Loads the two interstitial native ad containers, OppoNative1InterContainer and
 * OppoNative2InterContainer, into a GameMain reached by AppDriver.startGame, with ads registered
 * in StandInAds and images fetched from a loopback HttpServer. A load goes through loadNativeAD
 * with a Listener that records success or failure messages. The tests then inspect containerUI's
 * view, show it on the window's decor view, click parts of it, and check clicks, closing, logging,
 * downloads and destroy. The image server is started in setUp and stopped in tearDown.
 */
package com.callevex.nativead.oppo;

import static com.game.main.AppDriver.idle;
import static com.game.main.AppDriver.idleFor;
import static com.game.main.AppDriver.served;
import static com.game.main.AppDriver.started;
import static com.game.main.AppDriver.url;
import static com.game.main.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.manager.oppo.OppoSplash;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.callevex.nativead.common.router.LyInvocationManager;
import com.game.main.AppDriver;
import com.game.main.GameMain;
import com.game.main.R;
import com.heytap.msp.mobad.api.StandInAds;
import com.sun.net.httpserver.HttpServer;
import com.xy.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class OppoNativeInterTest {
    /**
     * Serves the app's drawable PNGs; every path it is asked for is appended to AppDriver.served.
     */
    private HttpServer images;
    private GameMain game;
    /**
     * URLs of two drawables that exist on the image server, used as the ad's image and icon; any
     * name without a drawable gets a 404.
     */
    private String image;
    private String icon;

    /** What the game hears of a load. */
    static class Listener implements ADLoadListener {
        /**
         * The container that reported success, or null until a load succeeds.
         */
        ContainerADAbs success;
        /**
         * Every failure message in arrival order, including the close message that the close
         * control sends.
         */
        final List<String> fails = new ArrayList<>();

        @Override
        public void onADLoadSuccess(ContainerADAbs containerADAbs) {
            success = containerADAbs;
        }

        @Override
        public void onADLoadFail(String msg) {
            fails.add(msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        images = AppDriver.imageServer();
        game = AppDriver.startGame();
        // startGame made a splash request on the way to the game; clearing it lets the tests
        // assert on native requests alone.
        StandInAds.requests.clear();
        image = url(images, "oppo_native_interbg.png");
        icon = url(images, "oppo_native_close.png");
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private Listener load(ContainerADAbs container, StandInAds.Ad ad) {
        // Registers the ad under n1, the spot id that most tests give the style helpers.
        StandInAds.fill("n1", ad);
        Listener listener = new Listener();
        // 1280 by 720 are the width and height handed to the container. idle runs only the
        // main-thread work the load queued, so image downloads on other threads may still be
        // pending, which is why tests use waitFor afterwards.
        container.loadNativeAD(game, 1280, 720, listener);
        idle();
        return listener;
    }

    private static OppoNative1InterContainer style1(List<String> ids) {
        OppoNative1InterContainer container = new OppoNative1InterContainer("spot1");
        // The ids given here are the ones loadNativeAD requests from StandInAds, in list order.
        container.setSpotsList(ids);
        return container;
    }

    private static OppoNative2InterContainer style2(List<String> ids) {
        OppoNative2InterContainer container = new OppoNative2InterContainer("spot2");
        container.setSpotsList(ids);
        return container;
    }

    private static View text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text contains the given text, ignoring case, or null when
        // none does.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views in the tree that match. */
    private static List<View> views(View root, Function<View, Boolean> match) {
        // Walks the tree depth first, visiting a parent before its children, so a matching root
        // comes first in the result.
        List<View> found = new ArrayList<>();
        if (match.apply(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    private static View closeTarget(View root) {
        // The close control is found as an empty TextView that has a click listener; get(0) throws
        // if the layout has none.
        return views(root, v -> v instanceof TextView && ((TextView) v).getText().length() == 0 && v.hasOnClickListeners()).get(0);
    }

    private static int bitmaps(View root) {
        // Counts ImageViews that hold a decoded bitmap, which is how the tests tell that downloads
        // have reached the views.
        return views(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable).size();
    }

    @Test
    public void style1LoadsShowsOnDecorViewAndButtonClickCloses() throws Exception {
        StandInAds.Ad ad = new StandInAds.Ad("标题", "描述", "去看看", image, icon, icon);
        OppoNative1InterContainer container = style1(Collections.singletonList("n1"));
        Listener listener = load(container, ad);
        assertSame(container, listener.success);
        // The view is built during the load, before show, so its texts can be checked while it has
        // no parent. The button reads 查看广告 even though the ad's button text is 去看看, and the check
        // for 广告 also passes on any view whose text contains it.
        ViewGroup view = container.containerUI.getView();
        for (String shown : new String[]{"标题", "描述", "查看广告", "广告"}) {
            assertTrue(shown, text(view, shown) != null);
        }
        assertNull(ad.shownOn);
        // show is called twice to prove that a second call does not attach the view again: the
        // decor view holds it once.
        container.show();
        container.show();
        assertSame(view, ad.shownOn);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        assertSame(decor, view.getParent());
        assertEquals(1, views(decor, v -> v == view).size());
        // The first log line under LyInvocationManager.TAG names the spot id given to the
        // constructor.
        assertEquals("onShowed spot1", ShadowLog.getLogsForTag(LyInvocationManager.TAG).get(0).msg);
        // Waits until two views hold bitmaps, after which the served list shows that only the
        // image URL was downloaded, not the icon URL.
        waitFor(() -> bitmaps(view) == 2);
        assertEquals(Collections.singletonList("/oppo_native_interbg.png"), served);

        // Clicking the button counts one ad click and removes the view from its parent, which
        // closes the interstitial.
        text(view, "查看广告").performClick();
        assertEquals(1, ad.clicks);
        assertNull(view.getParent());
    }

    @Test
    public void style1UsesIconWithoutImageAndDefaultButtonText() throws Exception {
        OppoNative1InterContainer container = style1(Collections.singletonList("n1"));
        // With no image URL and an empty button text, the icon URL is downloaded instead, and the
        // button falls back to 查看广告.
        load(container, new StandInAds.Ad("标题", "描述", "", null, icon, null));
        assertTrue(text(container.containerUI.getView(), "查看广告") != null);
        waitFor(() -> served.contains("/oppo_native_close.png"));
    }

    @Test
    public void titleRowCardAndCloseTarget() {
        StandInAds.Ad ad = new StandInAds.Ad("标题", "描述", "去看看", image, icon, null);
        OppoNative1InterContainer container = style1(Collections.singletonList("n1"));
        // The same container is loaded again on each pass: pass 0 clicks the title row, pass 1 its
        // parent card. Each click counts once and closes the view without reporting a failure.
        for (int i = 0; i < 2; i++) {
            Listener listener = load(container, ad);
            container.show();
            View titleRow = (View) text(container.containerUI.getView(), "标题").getParent();
            (i == 0 ? titleRow : (View) titleRow.getParent()).performClick();
            assertEquals(i + 1, ad.clicks);
            assertNull(container.containerUI.getView().getParent());
            assertTrue(listener.fails.isEmpty());
        }
        Listener listener = load(container, ad);
        container.show();
        // The close control closes the view without counting a click and reports "close" through
        // onADLoadFail, so the count stays at 2.
        closeTarget(container.containerUI.getView()).performClick();
        assertNull(container.containerUI.getView().getParent());
        assertEquals(Collections.singletonList("close"), listener.fails);
        assertEquals(2, ad.clicks);

        load(container, ad);
        container.show();
        View view = container.containerUI.getView();
        // destroy detaches a shown view and clears containerUI, so the view reference is taken
        // beforehand.
        container.destroy();
        assertNull(view.getParent());
        assertNull(container.containerUI);
    }

    @Test
    public void style2BuildsCardAfterImageAndCardClickCloses() throws Exception {
        StandInAds.Ad ad = new StandInAds.Ad("标题", "描述", "去看看", image, icon, null);
        OppoNative2InterContainer container = style2(Collections.singletonList("n1"));
        Listener listener = load(container, ad);
        // Style 2 reports success only after its image download, so success has to be awaited
        // instead of read right after idle.
        waitFor(() -> listener.success == container);
        ViewGroup view = container.containerUI.getView();
        for (String shown : new String[]{"标题", "描述", "查看广告", "广告"}) {
            assertTrue(shown, text(view, shown) != null);
        }
        assertNull(ad.shownOn);
        container.show();
        assertSame(game.getWindow().getDecorView(), view.getParent());
        assertSame(view, ad.shownOn);

        ((View) text(view, "描述").getParent()).performClick();
        // The description's parent card was clicked: one click is counted and the view is closed.
        assertEquals(1, ad.clicks);
        assertNull(view.getParent());
    }

    @Test
    public void style2FallsBackToIconThenFails() throws Exception {
        // none.png has no drawable, so the server answers 404 and the container then downloads the
        // icon, in that order, and still succeeds.
        Listener fallback = load(style2(Collections.singletonList("n1")),
                new StandInAds.Ad("标题", "描述", "去看看", url(images, "none.png"), icon, null));
        waitFor(() -> fallback.success != null);
        assertEquals(Arrays.asList("/none.png", "/oppo_native_close.png"), served);

        // Without an icon to fall back on, the load fails with a message that starts with the
        // fixed prefix, and success stays null.
        Listener failed = load(style2(Collections.singletonList("n1")),
                new StandInAds.Ad("标题", "描述", "去看看", url(images, "none.png"), null, null));
        waitFor(() -> !failed.fails.isEmpty());
        assertTrue(failed.fails.get(0).startsWith("Oppo原生广告加载失败"));
        assertNull(failed.success);
    }

    @Test
    public void destroyCancelsDownloads() throws Exception {
        OppoNative2InterContainer container = style2(Collections.singletonList("n1"));
        StandInAds.fill("n1", new StandInAds.Ad("标题", "描述", "去看看", image, icon, null));
        Listener listener = new Listener();
        container.loadNativeAD(game, 1280, 720, listener);
        // Runs a single task so the load has begun its download but not finished when destroy is
        // called.
        shadowOf(Looper.getMainLooper()).runOneTask();
        container.destroy();
        // The download still reaches the server; the sleep and the idle give any late callback
        // time to run, and neither listener method may be called after destroy.
        waitFor(() -> served.contains("/oppo_native_interbg.png"));
        Thread.sleep(200);
        idle();
        assertNull(listener.success);
        assertTrue(listener.fails.isEmpty());
    }

    @Test
    public void destroyDropsDelayedBuild() {
        // With isspotsdelay set to 1, building the ad is delayed; destroy right after the load
        // must drop that build, which is checked after the clock moves on one second.
        SpUtils.put(game, "isspotsdelay", 1);
        for (ContainerADAbs container : Arrays.asList(style1(Collections.singletonList("n1")), style2(Collections.singletonList("n1")))) {
            Listener listener = load(container, new StandInAds.Ad("标题", "描述", "去看看", image, icon, null));
            container.destroy();
            idleFor(1000);
            assertNull(listener.success);
        }
    }

    @Test
    public void noFillRetriesOncePerIdOrOpensSplashFourTimes() {
        List<Function<List<String>, ContainerADAbs>> styles = Arrays.asList(OppoNativeInterTest::style1, OppoNativeInterTest::style2);
        String nativeId = game.getString(R.string.oppo_nativeid);
        for (Function<List<String>, ContainerADAbs> style : styles) {
            StandInAds.requests.clear();
            Listener listener = new Listener();
            // Three ids with nothing filled: each id is requested once, in order, and a failure is
            // reported for each, with no second request for the same id.
            style.apply(Arrays.asList("f1", "f2", "f3")).loadNativeAD(game, 1280, 720, listener);
            idle();
            assertEquals(Arrays.asList("f1", "f2", "f3"), StandInAds.requests);
            assertEquals(3, listener.fails.size());

            // Five loads with an empty spot list. Counting the three requests above, index 7 of
            // the accumulated requests holds the nativeid resource, and across the five loads the
            // game starts OppoSplash four times.
            ContainerADAbs configured = style.apply(new ArrayList<>());
            for (int i = 0; i < 5; i++) {
                configured.loadNativeAD(game, 1280, 720, listener);
                idle();
            }
            assertEquals(nativeId, StandInAds.requests.get(7));
            assertEquals(4, started(game, OppoSplash.class).size());
        }
    }
}
