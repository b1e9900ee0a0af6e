/*
 * Shared test helper. reset clears the app's static state and points rooturl at a local
 * EventServer. The looper helpers run queued main-thread work. launch, dialog, click,
 * answerPermissions and finishSplash walk the splash flow step by step, while started, follow and
 * startGame carry it on to GameMain. imageServer and url give the native ad tests a loopback HTTP
 * server. Each step helper expects the app to be at the right point: answerPermissions needs a
 * request already made, and follow needs a GameMain start already recorded.
 */
package com.game.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.callevex.manager.oppo.InterstNative;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.sdk.Configure;
import com.heytap.msp.mobad.api.StandInAds;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.sun.net.httpserver.HttpServer;
import com.xy.customview.ViewUtils;
import com.xy.httpreq.AdReqUtils;
import com.xy.utils.SpUtils;

import eventserver.EventServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Drives the app in Robolectric as a user would. The app keeps some state in statics, which a
 * fresh process would not have: reset() clears it before each test.
 */
public class AppDriver {
    /** The event server's replacement that the app reports to while it runs here. */
    public static EventServer events;
    /** The paths that imageServer() was asked for. */
    public static final List<String> served = new CopyOnWriteArrayList<>();

    public static void reset() throws Exception {
        // The EventServer is created once and kept for all later tests, on port 0 so the system
        // picks a free port; only its request list is cleared each time.
        if (events == null) {
            events = new EventServer(0);
        }
        // rooturl has to be stored before new AdReqUtils() reads it, so every report during the
        // test goes to the event server.
        SpUtils.put(RuntimeEnvironment.getApplication(), "rooturl", events.url());
        new AdReqUtils();
        events.requests.clear();
        StandInAds.clear();
        served.clear();
        // The statics interstNative and count are set back to null and 0 by reflection, and the
        // GameMain back handler to null, so none of them carries over into the next test.
        ReflectionHelpers.setStaticField(InterstNative.class, "interstNative", null);
        ReflectionHelpers.setStaticField(ViewUtils.class, "count", 0);
        GameMain.setOnback(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work on background threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks 10 ms apart, about five seconds in all, idling the looper after each
        // sleep so results posted back from background threads get delivered; the final assertion
        // fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the launcher activity of the manifest with its launch intent. */
    public static ActivityController<OppoSplash> launch() {
        // Uses the package's launch intent, as a home screen would, so the activity sees the
        // launcher's action and category.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(OppoSplash.class, intent).setup();
    }

    public static AlertDialog dialog() {
        // The most recently created AlertDialog, or null if none was created since
        // ShadowAlertDialog was last reset.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int which) {
        // Idles after the click so anything the button's listener posted has run before the caller
        // checks.
        dialog.getButton(which).performClick();
        idle();
    }

    /** Answers the activity's last permission request, granting all or none. */
    public static String[] answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // Granting on the application first makes later permission checks agree with the
            // result delivered below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every permission gets the same result; for example, three permissions with grant false
        // give three PERMISSION_DENIED entries.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the answer straight to the activity, with the request code it asked with, as
        // the system does after its prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /** Lets a shown splash run to its dismissal. */
    public static void finishSplash() {
        // The first idle runs the queued splash show; advancing by SHOW_TIME then lets its timed
        // dismissal fire.
        idle();
        idleFor(SplashAd.SHOW_TIME);
    }

    /** The intents of the activities that the given one started, oldest first, for one class. */
    public static List<Intent> started(Activity from, Class<? extends Activity> type) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity consumes the recorded intents, so a later call for the same
        // activity sees only newer ones, and intents for other classes are dropped here, not kept.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /** Starts the activity of this class that the given one started. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Throws if the activity started nothing of that class; because started consumes the
        // recorded intents, call this once per start.
        return Robolectric.buildActivity(type, started(from, type).get(0)).setup().get();
    }

    /** The app's cold start with a splash ad, agreeing and granting, up to the game's screen. */
    public static GameMain startGame() {
        // Fills the splash id taken from Configure so the splash ad shows and finishes before the
        // game starts.
        StandInAds.fill(Configure.getIdModel("oppo").getSpsid(), new StandInAds.Ad("", "", "", null, null, null));
        OppoSplash splash = launch().get();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        answerPermissions(splash, true);
        finishSplash();
        return follow(splash, GameMain.class);
    }

    /** A loopback server that serves one of the app's PNG drawables at /NAME.png. */
    public static HttpServer imageServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            // The request path is appended to the drawable folder relative to the working
            // directory, so the server only finds files when the tests run from the module root.
            java.nio.file.Path file = Paths.get("src/main/res/drawable" + exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing or empty file gives 404 with length -1, meaning no body; a file gives 200
            // with its byte length.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }
}
