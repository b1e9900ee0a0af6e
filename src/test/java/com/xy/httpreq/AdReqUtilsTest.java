/*
 * Checks that AdReqUtils sends each kind of report to its path on a local EventServer, and only
 * while that report's stored switch is on. setUp starts a server on a free port and points the app
 * at it through pointAt; tearDown stops it. only waits for the first request and asserts it was
 * the only one, and Answers records what a callback received. Further tests cover failure
 * delivery, the fallback base URL and getByteStr.
 */
package com.xy.httpreq;

import static com.game.main.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import eventserver.EventServer;

@RunWith(RobolectricTestRunner.class)
public class AdReqUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    /** What a callback heard. */
    static class Answers implements HttpReqUtils.HttpCallBack {
        /**
         * Messages passed to onSuccess and OnFailure, in the order they arrive.
         */
        final List<String> success = new ArrayList<>();
        final List<String> failure = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            success.add(data);
        }

        @Override
        public void OnFailure(String data) {
            failure.add(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new EventServer(0);
        pointAt(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sets rooturl; a new AdReqUtils reads it again, as at the app's start. */
    private void pointAt(String rooturl) {
        SpUtils.put(context, "rooturl", rooturl);
        new AdReqUtils();
    }

    private EventServer.Request only(String path) throws Exception {
        // Requests arrive from a background thread, so it waits for the first one; a request
        // arriving after the size check would go unnoticed.
        waitFor(() -> !server.requests.isEmpty());
        assertEquals(1, server.requests.size());
        EventServer.Request request = server.requests.get(0);
        assertEquals(path, request.path);
        return request;
    }

    @Test
    public void adRecordIsPostedWhenTrackLogIsOn() throws Exception {
        // ad_track_log true in the stored json is the switch for adRecord posts.
        SpUtils.put(context, "json", "{\"ad_track_log\":true}");
        AdReqUtils.getInstance().setRecord(AdType.nativespot, AdType.show, AdType.unknown);
        EventServer.Request request = only("/app/events/adRecord");
        assertEquals("POST", request.method);
        JSONObject body = new JSONObject(request.body);
        assertEquals("show", body.getString("action"));
        assertEquals("unknown", body.getString("location"));
        assertEquals("nativespot", body.getString("type"));
        assertEquals("", body.getString("clickLocation"));
        // nonceStr has 16 characters, and timestamp is in seconds since the epoch, accepted within
        // a minute of the test's clock.
        assertEquals(16, body.getString("nonceStr").length());
        assertTrue(Math.abs(Long.parseLong(body.getString("timestamp")) - System.currentTimeMillis() / 1000) < 60);

        server.requests.clear();
        // The fourth argument becomes clickLocation; the three-argument call above sends it as an
        // empty string.
        AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick, AdType.unknown, AdType.button);
        assertEquals("button", new JSONObject(only("/app/events/adRecord").body).getString("clickLocation"));
    }

    @Test
    public void customEventIsPosted() throws Exception {
        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.splash);
        JSONObject body = new JSONObject(only("/app/events/customEvents").body);
        assertEquals("splash", body.getString("action"));
        assertEquals("activity", body.getString("type"));
    }

    @Test
    public void levelRecordIsPostedAtTrackNum100() throws Exception {
        // trackNum 100 turns level records on, while 99 in switchesOffSendNothing keeps them off.
        SpUtils.put(context, "trackNum", 100);
        AdReqUtils.getInstance().setlevelRecord("{\"level\":3}");
        assertEquals("{\"level\":3}", only("/app/events/levelRecord").body);
    }

    @Test
    public void feedbackReplyReachesCallback() throws Exception {
        Answers answers = new Answers();
        AdReqUtils.getInstance().setFeedback("{\"opinion\":\"好玩\"}", answers);
        waitFor(() -> !answers.success.isEmpty());
        assertEquals("{\"opinion\":\"好玩\"}", only("/app/feedback/opinion").body);
        JSONObject reply = new JSONObject(answers.success.get(0));
        // The event server's reply echoes the posted body under stored.body, and that reply is
        // what reaches onSuccess.
        assertEquals("{\"opinion\":\"好玩\"}", reply.getJSONObject("stored").getString("body"));
    }

    @Test
    public void platformIsFetchedWhenLoginChannelIsOn() throws Exception {
        // loginchannel 1 is the switch for the platform fetch, which is sent as GET.
        SpUtils.put(context, "loginchannel", 1);
        AdReqUtils.getInstance().getPlatform();
        assertEquals("GET", only("/app/login/platformCallBack").method);
    }

    @Test
    public void switchesOffSendNothing() throws Exception {
        // Every switch is set off: ad_track_log false for ad records, reqprotocol 1 for custom
        // events, trackNum 99 for level records, and loginchannel left unset for the platform
        // fetch.
        SpUtils.put(context, "json", "{\"ad_track_log\":false}");
        SpUtils.put(context, "reqprotocol", 1);
        SpUtils.put(context, "trackNum", 99);
        AdReqUtils.getInstance().setRecord(AdType.splash, AdType.show, AdType.first);
        AdReqUtils.getInstance().setRecord(AdType.splash, AdType.onclick, AdType.first, AdType.top);
        AdReqUtils.getInstance().setEventsOther(Action.activity, Action.splash);
        AdReqUtils.getInstance().setlevelRecord("{}");
        AdReqUtils.getInstance().getPlatform();
        // Feedback has no switch: it marks the end of what was sent.
        AdReqUtils.getInstance().setFeedback("{}", new Answers());
        only("/app/feedback/opinion");
    }

    @Test
    public void serverDownOrErrorStatusReachesOnFailure() throws Exception {
        Answers answers = new Answers();
        // /missing is a path the server does not know, so it answers 404 and the failure text
        // starts with that status.
        pointAt(server.url() + "/missing");
        AdReqUtils.getInstance().setFeedback("{}", answers);
        waitFor(() -> !answers.failure.isEmpty());
        assertTrue(answers.failure.get(0).startsWith("404"));

        // Once the server is stopped, connections are refused, so a second failure arrives and
        // onSuccess is never called.
        server.stop();
        pointAt(server.url());
        AdReqUtils.getInstance().setFeedback("{}", answers);
        waitFor(() -> answers.failure.size() == 2);
        assertTrue(answers.success.isEmpty());
    }

    @Test
    public void emptyRooturlFallsBackToDefault() {
        pointAt("");
        // An empty rooturl makes the constructor keep its built-in base URL.
        assertEquals("https://api.example", ReflectionHelpers.getStaticField(AdReqUtils.class, "baseurl"));
    }

    @Test
    public void byteStrTwiceGivesTextBack() {
        String text = "{\"level\":3}";
        // getByteStr changes the text, and applying it a second time gives the original back; the
        // last assertion pins its output for one input.
        assertTrue(!text.equals(AdReqUtils.getByteStr(text)));
        assertEquals(text, AdReqUtils.getByteStr(AdReqUtils.getByteStr(text)));
        assertEquals("y", AdReqUtils.getByteStr("A"));
    }
}
