/*
 * Tests a hidden menu on the game screen that opens after six taps on one corner view, using a
 * GameMain that AppDriver starts fresh in setUp. tap and choose drive the menu, and the tests
 * cover its five items: switching audit mode, the error interface, showing and copying the stored
 * json, clearing the cache, and showing the version. ShadowAlertDialog.reset in setUp drops
 * dialogs left over from startGame, so getLatestAlertDialog stays null until the menu opens.
 */
package com.xy.customview;

import static com.game.main.AppDriver.idle;
import static com.game.main.AppDriver.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.main.AppDriver;
import com.game.main.GameMain;
import com.xy.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private GameMain game;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        game = AppDriver.startGame();
        ShadowAlertDialog.reset();
    }

    /** Taps the corner view; returns the dialog on screen after that, or null. */
    private AlertDialog tap(int times) {
        // The tap target is the first child of the first child of android.R.id.content, so a
        // layout change there breaks every test here.
        ViewGroup row = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        View corner = row.getChildAt(0);
        for (int i = 0; i < times; i++) {
            corner.performClick();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the menu and chooses an item; returns the dialog that follows a second later. */
    private AlertDialog choose(int item) {
        shadowOf(tap(6)).clickOnItem(item);
        // The dialog that follows a menu choice appears only after a one-second delay, so the
        // clock is advanced before it is read.
        idleFor(1000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sixthTapOpensMenuAndVersionShowsManifestVersion() {
        // Five taps show nothing and the sixth opens the menu; after that the count starts over,
        // so five more taps again show nothing.
        assertNull(tap(5));
        AlertDialog menu = tap(1);
        assertArrayEquals(new CharSequence[]{"审核模式", "接口错误", "参数详情", "清除缓存", "查看版本"}, shadowOf(menu).getItems());
        ShadowAlertDialog.reset();
        assertNull(tap(5));

        // Items 3 and 4 of the version dialog hold the version code and name from the manifest.
        AlertDialog version = choose(4);
        CharSequence[] items = shadowOf(version).getItems();
        assertEquals("版本号：1", items[3]);
        assertEquals("版本名称：1.0", items[4]);
    }

    @Test
    public void auditModeFollowsStoredModeAndVersion() {
        // inAudits, server params, title, stored after 是
        Object[][] cases = {
                {0, "{\"serverVersion\":1}", "是否切换审核模式", 2},
                {0, "{\"serverVersion\":2}", "是否切换为正式模式", 1},
                {1, "{\"serverVersion\":2}", "是否切换审核模式", 2},
                {2, "{\"serverVersion\":1}", "是否切换为正式模式", 1},
        };
        // Each case stores inAudits and a json holding serverVersion, opens item 0 and agrees. For
        // example, stored 0 with serverVersion 2 gives the second title and stores 1. The game
        // then finishes, so a new GameMain is built for the next case.
        for (Object[] c : cases) {
            SpUtils.put(game, "inAudits", c[0]);
            SpUtils.put(game, "json", c[1]);
            AlertDialog dialog = choose(0);
            assertEquals(c[2], shadowOf(dialog).getTitle().toString());
            AppDriver.click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[3], SpUtils.getInt(game, "inAudits"));
            assertTrue(game.isFinishing());
            game = Robolectric.buildActivity(GameMain.class).setup().get();
        }
    }

    @Test
    public void noKeepsModeAndErrorInterfaceStoresThree() {
        SpUtils.put(game, "inAudits", 2);
        // The negative button leaves inAudits at 2 and keeps the game running.
        AppDriver.click(choose(0), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, SpUtils.getInt(game, "inAudits"));
        assertFalse(game.isFinishing());

        // Agreeing to item 1 stores 3 and finishes the game.
        AppDriver.click(choose(1), AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, SpUtils.getInt(game, "inAudits"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void paramsAreCopiedAndShown() {
        SpUtils.put(game, "json", "{\"ad_track_log\":true}");
        AlertDialog dialog = choose(2);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("{\"ad_track_log\":true}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"ad_track_log\":true}", shadowOf(dialog).getMessage().toString());

        // With an empty json, the dialog shows the text null.
        SpUtils.put(game, "json", "");
        assertEquals("null", shadowOf(choose(2)).getMessage().toString());
    }

    @Test
    public void clearCacheClearsSettingsAndFinishes() {
        // isAudit going from 1 to 0 shows that clearing the cache wipes the stored settings; the
        // game then finishes.
        SpUtils.put(game, "isAudit", 1);
        shadowOf(tap(6)).clickOnItem(3);
        idleFor(1000);
        assertEquals(0, SpUtils.getInt(game, "isAudit"));
        assertTrue(game.isFinishing());
    }
}
