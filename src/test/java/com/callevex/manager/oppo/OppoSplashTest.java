/*
 * Runs the OppoSplash launcher activity under Robolectric through each branch of the cold start:
 * the agreement dialog, the permission request, the splash ad registered in StandInAds, and the
 * hand-off to GameMain. Branches covered are refusal, an earlier agreement, the stored isprotocol
 * setting, no fill, denied permissions and an intent with type 2. setUp calls AppDriver.reset
 * first because StandInAds fills and the event server's recorded requests are static and would
 * otherwise carry over between tests. The AppDriver step helpers idle the main looper, so each
 * assertion reads state after the work a step queued has run.
 */
package com.callevex.manager.oppo;

import static com.game.main.AppDriver.answerPermissions;
import static com.game.main.AppDriver.click;
import static com.game.main.AppDriver.dialog;
import static com.game.main.AppDriver.finishSplash;
import static com.game.main.AppDriver.idle;
import static com.game.main.AppDriver.launch;
import static com.game.main.AppDriver.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.callevex.protocol.SharedInfoService;
import com.game.main.AppDriver;
import com.game.main.GameMain;
import com.game.main.R;
import com.heytap.msp.mobad.api.StandInAds;
import com.xy.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OppoSplashTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String splashId;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        // The position id comes from the app's string resources, so fillSplash and the checks on
        // StandInAds.requests use the same id the activity requests.
        splashId = context.getString(R.string.oppo_spsid);
    }

    private void fillSplash() {
        // Registering any ad under the splash id makes the request fill, even one with empty texts
        // and no image or icon URLs; tests that skip this call run the path where nothing fills.
        StandInAds.fill(splashId, new StandInAds.Ad("", "", "", null, null, null));
    }

    @Test
    public void coldLaunchAgreesGrantsShowsSplashThenGame() throws Exception {
        fillSplash();
        OppoSplash splash = launch().get();
        // The custom event is sent off the main thread, so the test polls until the event server
        // has recorded a request before checking that the first one went to the customEvents path.
        AppDriver.waitFor(() -> !AppDriver.events.requests.isEmpty());
        assertEquals("/app/events/customEvents", AppDriver.events.requests.get(0).path);
        AlertDialog agreement = dialog();
        assertTrue(agreement.isShowing());

        click(agreement, AlertDialog.BUTTON_POSITIVE);
        assertTrue(SharedInfoService.getInstance(context).getIsAgreeProtocol());
        // No permission prompt appears until the positive button; answerPermissions grants
        // everything requested and returns the array, which must hold these three permissions in
        // this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, answerPermissions(splash, true));
        // Idling after the permission answer runs the ad setup and splash request queued by the
        // result, after which the app id and exactly one request for splashId are recorded.
        idle();
        assertEquals(context.getString(R.string.oppo_appid), StandInAds.appId);
        assertEquals(Collections.singletonList(splashId), StandInAds.requests);
        // The splash screen shows the app name and a fixed subtitle separated by a newline, and
        // shown finds any view whose text contains that string.
        assertTrue(shown(splash, context.getString(R.string.app_name) + "\n经典趣味休闲小游戏"));

        // finishSplash advances the clock past SplashAd.SHOW_TIME so the ad dismisses itself, then
        // the activity must have started GameMain exactly once and be finishing.
        finishSplash();
        assertEquals(1, started(splash, GameMain.class).size());
        assertTrue(splash.isFinishing());
    }

    /** Whether a view with this text is on the activity's screen. */
    private static boolean shown(OppoSplash splash, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the given text, ignoring
        // case, so a view with a longer label also matches.
        splash.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void noFillStillOpensGame() {
        // No fillSplash here: the splash request finds nothing, and the activity still opens
        // GameMain after one idle, without finishSplash.
        OppoSplash splash = launch().get();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        answerPermissions(splash, true);
        idle();
        assertEquals(1, started(splash, GameMain.class).size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingAgreementClosesWithoutGame() {
        OppoSplash splash = launch().get();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // A null last request shows that refusing ends the flow before any permission prompt is
        // made.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(started(splash, GameMain.class).isEmpty());
        assertFalse(SharedInfoService.getInstance(context).getIsAgreeProtocol());
    }

    @Test
    public void earlierAgreementOrIsprotocolSkipsDialog() {
        // Two launches in one test: the first relies on the stored agreement alone, the second on
        // the isprotocol setting alone, which the activity also turns into a stored agreement, as
        // the last assertion shows.
        SharedInfoService.getInstance(context).setIsAgreeProtocol(true);
        OppoSplash agreed = launch().get();
        assertNull(dialog());
        assertTrue(shadowOf(agreed).getLastRequestedPermission() != null);

        SharedInfoService.getInstance(context).setIsAgreeProtocol(false);
        SpUtils.put(context, "isprotocol", 1);
        OppoSplash byConfig = launch().get();
        assertNull(dialog());
        assertTrue(shadowOf(byConfig).getLastRequestedPermission() != null);
        assertTrue(SharedInfoService.getInstance(context).getIsAgreeProtocol());
    }

    @Test
    public void typeTwoShowsSplashAndFinishesWithoutGame() {
        fillSplash();
        SharedInfoService.getInstance(context).setIsAgreeProtocol(true);
        // issplash true together with the extra type 2 makes the activity show only the ad and
        // finish, without opening the game and without setting StandInAds.appId.
        SpUtils.put(context, "issplash", true);
        Intent intent = new Intent(context, OppoSplash.class).putExtra("type", 2);
        // A second splash right after the first one, with the permissions granted, leaves too.
        for (int i = 1; i <= 2; i++) {
            OppoSplash splash = Robolectric.buildActivity(OppoSplash.class, intent).setup().get();
            if (i == 1) {
                answerPermissions(splash, true);
            }
            finishSplash();
            // Each pass builds a new activity, but StandInAds.requests accumulates across passes,
            // so pass i expects i copies of splashId, for example two on the second pass.
            assertEquals(Collections.nCopies(i, splashId), StandInAds.requests);
            assertNull(StandInAds.appId);
            assertTrue(splash.isFinishing());
            assertTrue(started(splash, GameMain.class).isEmpty());
        }
    }

    @Test
    public void deniedPermissionsStillShowSplash() {
        fillSplash();
        OppoSplash splash = launch().get();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Denying every permission does not stop the flow: the splash still shows and the game
        // still starts once after it.
        answerPermissions(splash, false);
        idle();
        assertTrue(shown(splash, context.getString(R.string.app_name) + "\n经典趣味休闲小游戏"));
        finishSplash();
        assertEquals(1, started(splash, GameMain.class).size());
    }
}
