/*
 * Robolectric tests that drive InterstNative on a started GameMain through AppDriver, with ads
 * from StandInAds and images from a local HttpServer. setUp resets state, gives ids a and b the
 * same ad and clears the recorded requests. show sets the id list and runs the main looper until
 * idle. The tests check the overlay's texts and layout, which taps count as clicks and close it,
 * id rotation and retries, the fallback id and splash starts, the banner in audit mode, and the
 * delayed show.
 */
package com.callevex.manager.oppo;

import static com.game.main.AppDriver.idle;
import static com.game.main.AppDriver.idleFor;
import static com.game.main.AppDriver.started;
import static com.game.main.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.manager.SdkManager;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstNativeTest {
    private HttpServer images;
    private GameMain game;
    private StandInAds.Ad ad;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        images = AppDriver.imageServer();
        game = AppDriver.startGame();
        // Cleared after startGame so that only requests made by the test itself are compared.
        StandInAds.requests.clear();
        ad = new StandInAds.Ad("标题", "描述", "去看看", AppDriver.url(images, "oppo_native_interbg.png"), null, null);
        StandInAds.fill("a", ad);
        StandInAds.fill("b", ad);
    }

    @After
    public void tearDown() {
        images.stop(0);
    }

    private void show(String... ids) {
        // Arrays.asList is fixed-size, so the ids are copied into an ArrayList that the callee can
        // change.
        InterstNative.getInstance(game).setInterstShow(new ArrayList<>(Arrays.asList(ids)));
        idle();
    }

    private <T extends android.view.View> T view(int id) {
        return game.findViewById(id);
    }

    @Test
    public void overlayShowsAdOnGameAndButtonClickCloses() throws Exception {
        show("a", "b");
        TextView title = view(R.id.native_interst_title);
        assertEquals("标题", title.getText().toString());
        assertEquals("描述", ((TextView) view(R.id.native_interst_details)).getText().toString());
        // The button shows "查看广告" even though the ad's own button text is "去看看".
        assertEquals("查看广告", ((TextView) view(R.id.native_interst_comeon)).getText().toString());
        assertSame(view(R.id.native_interst_lay), ad.shownOn);
        RelativeLayout.LayoutParams close = (RelativeLayout.LayoutParams) ((RelativeLayout) view(R.id.native_interst_close_lay)).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, close.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        ImageView image = view(R.id.native_interst_img);
        // The image is downloaded asynchronously from the local server, so the test waits until a
        // decoded bitmap is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        ((TextView) view(R.id.native_interst_comeon)).performClick();
        assertEquals(1, ad.clicks);
        // One button click counts once and removes the overlay from the game.
        assertNull(view(R.id.native_interst_lay));
    }

    @Test
    public void titleAndLayoutClickTouchAreaAndBackKeyClose() {
        int[] clickers = {R.id.native_interst_title, R.id.native_interst_lay};
        // Each pass shows a fresh overlay, and clicks add up on the same ad, so pass i expects i +
        // 1 clicks.
        for (int i = 0; i < clickers.length; i++) {
            show("a");
            game.findViewById(clickers[i]).performClick();
            assertEquals(i + 1, ad.clicks);
            assertNull(view(R.id.native_interst_lay));
        }
        // The touch area and the back key close the overlay without adding a click, so the count
        // stays at 2.
        show("a");
        game.findViewById(R.id.native_interst_touch).performClick();
        assertNull(view(R.id.native_interst_lay));
        show("a");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(view(R.id.native_interst_lay));
        assertEquals(2, ad.clicks);
    }

    @Test
    public void missingTextsShowEmptyAndDefaultButton() {
        // With all six ad fields null, the title and details show empty and the button keeps its
        // fixed text.
        StandInAds.fill("a", new StandInAds.Ad(null, null, null, null, null, null));
        show("a");
        assertEquals("", ((TextView) view(R.id.native_interst_title)).getText().toString());
        assertEquals("", ((TextView) view(R.id.native_interst_details)).getText().toString());
        assertEquals("查看广告", ((TextView) view(R.id.native_interst_comeon)).getText().toString());
    }

    @Test
    public void idsRotateAndErrorsRetryOncePerId() {
        show("a", "b");
        // A second call with the same list goes on with the rotation, so it requests b rather than
        // a again.
        InterstNative.getInstance(game).setInterstShow(new ArrayList<>(Arrays.asList("a", "b")));
        idle();
        assertEquals(Arrays.asList("a", "b"), StandInAds.requests);

        StandInAds.requests.clear();
        for (String id : new String[]{"x", "y", "z"}) {
            StandInAds.error(id, 1, "render");
        }
        show("x", "y", "z");
        // The rotation goes on from the third request: each id fails once, then the retries stop.
        assertEquals(Arrays.asList("z", "x", "y"), StandInAds.requests);
    }

    @Test
    public void emptyListUsesNativeIdAndFirstTwoErrorsOpenSplash() {
        String nativeId = game.getString(R.string.oppo_nativeid);
        // The fallback id is the oppo_nativeid string resource, and it is set to fail with
        // "render".
        StandInAds.error(nativeId, 1, "render");
        for (int i = 0; i < 3; i++) {
            show();
        }
        assertEquals(Arrays.asList(nativeId, nativeId, nativeId), StandInAds.requests);
        // started collects the intents the game launched for OppoSplash. Only the first two errors
        // open it.
        List<Intent> splashes = started(game, OppoSplash.class);
        assertEquals(2, splashes.size());
        assertEquals(2, splashes.get(1).getIntExtra("type", 0));
    }

    @Test
    public void auditModeClosesBannerWhileShown() {
        // Storing 1 turns audit mode on. The banner log must then show it closed while the overlay
        // is up and shown again once the touch area closes it.
        SpUtils.put(game, "isAudit", 1);
        show("a");
        game.findViewById(R.id.native_interst_touch).performClick();
        List<String> banner = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkManager.TAG)) {
            banner.add(item.msg);
        }
        assertEquals(Arrays.asList("closeBanner", "showBanner"), banner);
    }

    @Test
    public void delayShowsAfterThatManySecondsUnlessBackComesFirst() {
        // A delay of 1 second: at 999 idle milliseconds the overlay is still absent, and one more
        // millisecond shows it.
        SpUtils.put(game, "isspotsdelay", 1);
        show("a");
        idleFor(999);
        assertNull(view(R.id.native_interst_lay));
        idleFor(1);
        assertNotNull(view(R.id.native_interst_lay));
        show("a");
        // Back during the wait cancels the pending show, so the overlay never appears.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(1000);
        assertNull(view(R.id.native_interst_lay));
    }
}
