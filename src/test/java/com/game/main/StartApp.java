/*
 * Prints each step of the app's cold start, using AppDriver to move through the steps and two
 * helpers that turn an activity's or dialog's view tree into text. It asserts nothing; if a step
 * cannot happen, such as no dialog being shown, the run fails with an exception.
 */
package com.game.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.manager.oppo.OppoSplash;
import com.callevex.sdk.Configure;
import com.heytap.msp.mobad.api.StandInAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, as a user would: the launcher activity, the
 * agreement dialog, the permission request, the splash ad, then the game's screen. Each screen and
 * dialog is printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.reset();
        // The splash id comes from Configure so the ad fills and the splash is shown rather than
        // skipped.
        StandInAds.fill(Configure.getIdModel("oppo").getSpsid(), new StandInAds.Ad("", "", "", null, null, null));
        OppoSplash splash = AppDriver.launch().get();
        screen(splash);
        AlertDialog dialog = AppDriver.dialog();
        System.out.println("dialog: " + text(dialog.getWindow().getDecorView()));
        System.out.println("  tap: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        AppDriver.click(dialog, AlertDialog.BUTTON_POSITIVE);
        System.out.println("permission request: " + String.join(", ", AppDriver.answerPermissions(splash, true)) + " (granted)");
        AppDriver.idle();
        // StandInAds recorded appId and requests during the idle above.
        System.out.println("splash ad shown for app id " + StandInAds.appId + ", position " + StandInAds.requests);
        screen(splash);
        AppDriver.finishSplash();
        // follow builds the GameMain that the splash started, so the game's screen is printed
        // last.
        screen(AppDriver.follow(splash, GameMain.class));
    }

    private static void screen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
                + text(activity.getWindow().getDecorView()));
    }

    /** The texts the view shows. */
    private static String text(View view) {
        // A TextView adds its text in brackets, with newlines turned into spaces, or nothing when
        // empty; a group adds its children's texts in order, and other views add nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? " [" + text.toString().replace('\n', ' ') + "]" : "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
