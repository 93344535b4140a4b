/*
 * Checks the SDK's network-backed services against canned HTTP answers: the HTTP helpers, ad
 * tracking reports, event upload, the mainland real-name dialog and the policy dialog. serve swaps
 * in a request queue whose network layer records each request's URL, body and headers and returns
 * a fixed "status body" answer. It throws a status of 400 or more as a server error. Callbacks
 * arrive asynchronously, so waitFor polls a result list while idling the main looper. Mainland
 * mode is a static flag, so the tests that turn it on set it back off at the end.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.policy.PolicyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Filled from the request queue's network thread under a lock on bodies, with headers added in
     * the same block so both lists keep the same index per request.
     */
    private final List<String> bodies = new ArrayList<>();
    private final List<Map<String, String>> headers = new ArrayList<>();

    private void serve(String answer) {
        GameHost.serve(request -> {
            try {
                synchronized (bodies) {
                    byte[] body = request.getBody();
                    // A request with no body, such as a GET, is recorded as an empty string so
                    // that indexes still follow request order.
                    bodies.add(body == null ? "" : new String(body, StandardCharsets.UTF_8));
                    headers.add(request.getHeaders());
                }
            } catch (Exception e) {
                // getBody and getHeaders declare a checked exception, which the Function passed to
                // serve cannot throw, so it is wrapped.
                throw new RuntimeException(e);
            }
            return answer;
        });
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        // Polls for about two seconds at most, 100 rounds of 20 ms, idling the main looper so
        // callbacks posted there run; on timeout it simply returns and the next assertion fails.
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(20);
            GameHost.idle();
        }
    }

    @Test
    public void httpAnswersAndErrors() throws Exception {
        GameHost.start();
        SDKManager.setVelvabexAppid("app-7");
        List<String> results = new ArrayList<>();
        HttpUtils.HttpListener listener = new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                results.add("ok " + result);
            }

            @Override
            public void onFail(JSONObject errInfo) {
                results.add("fail");
            }
        };
        serve("200 {\"a\":1}");
        // The appid set above goes out as the "appid" header, and the JSON object goes out as the
        // raw request body.
        HttpUtils.httpPostWithAppid("https://api.example/post", new JSONObject("{\"q\":2}"), listener);
        waitFor(results, 1);
        assertEquals("ok {\"a\":1}", results.get(0));
        assertEquals("{\"q\":2}", bodies.get(0));
        assertEquals("app-7", headers.get(0).get("appid"));

        // GameHost.serve throws a 500 answer as ServerError, so the listener's onFail runs.
        serve("500 {}");
        HttpUtils.httpGet("https://api.example/get", listener);
        waitFor(results, 2);
        assertEquals("fail", results.get(1));
        // A 200 answer whose body is not JSON also ends in onFail.
        serve("200 not json");
        HttpUtils.httpGetWithAppid("https://api.example/get", listener);
        waitFor(results, 3);
        assertEquals("fail", results.get(2));
    }

    @Test
    public void adTrackingReportsToPluginAndServer() throws Exception {
        GameHost.start();
        ByteDanceAdTracking.setChannel("store-9");
        CountDownLatch initialized = new CountDownLatch(1);
        AdTracking.initSDK(SDKManager.application, initialized::countDown);
        // The count is already zero without any wait, so initSDK calls its completion callback
        // before returning.
        assertEquals(0, initialized.getCount());
        // The plugin's channel is stored under CHANNEL_VALUE and then appears in the launch
        // options query.
        assertEquals("store-9", SDKManager.getMMKV().getString("CHANNEL_VALUE", ""));
        assertEquals("store-9", new JSONObject(JavaScriptProxy.getLaunchOptionsSync()).getJSONObject("query").getString("channel"));
        JavaScriptProxy.reportKeyAction("level_5");
        AdTracking.reportPurchase("order-1", true);
        // The tracking plugin keeps each report in its reports list as "kind:arguments".
        assertTrue(ByteDanceAdTracking.reports.containsAll(List.of("keyAction:level_5", "purchase:order-1,true")));

        List<Integer> codes = new ArrayList<>();
        serve("500 {}");
        // This overload takes a key action, which the URL carries as event_type and key_action
        // parameters.
        AdTracking.reportToServer(1, "k", codes::add);
        waitFor(codes, 1);
        serve("200 {\"code\":3}");
        AdTracking.reportToServer(1, codes::add);
        waitFor(codes, 2);
        serve("200 {\"code\":0,\"data\":42}");
        AdTracking.reportToServer(2, codes::add);
        waitFor(codes, 3);
        // A server error gives -2, a reply with a nonzero code gives -1, and code 0 passes its
        // data value, 42, through.
        assertEquals(List.of(-2, -1, 42), codes);
        assertTrue(GameHost.requests.stream().anyMatch(url -> url.endsWith("&event_type=1&key_action=k")));
    }

    @Test
    public void eventsReachReporterAndMainlandEventsWaitForOpenId() throws Exception {
        GameHost.start();
        serve("200 {}");
        Bundle params = new Bundle();
        params.putString("stage", "3");
        // The params string is parsed into the detail object of the uploaded item.
        JavaScriptProxy.sendEvent("level_up", "{\"stage\":\"3\"}");
        waitFor(bodies, 1);
        // Upload bodies wrap events in a "list" array.
        JSONObject item = new JSONObject(bodies.get(0)).getJSONArray("list").getJSONObject(0);
        assertEquals("level_up", item.getString("eventId"));
        assertEquals("3", item.getJSONObject("detail").getString("stage"));

        // Outside mainland China the SDK's own events are dropped.
        EventManager.sentVelvabexEvent("dropped", 0, "");
        SDKManager.setIsChinaMainland(true);
        EventManager.sentVelvabexEvent("queued", 1, "");
        // This is a fixed wait rather than waitFor, because the check is that nothing is sent
        // while OPEN_ID is missing.
        Thread.sleep(100);
        GameHost.idle();
        assertEquals(1, bodies.size());
        SDKManager.getMMKV().putString("OPEN_ID", "player-open-id");
        // With an open id stored, the next event flushes the queued one along with it, newest
        // first, and the dropped event never appears.
        EventManager.sentVelvabexEvent("now", 2, "");
        waitFor(bodies, 2);
        JSONArray list = new JSONObject(bodies.get(1)).getJSONArray("list");
        assertEquals("now", list.getJSONObject(0).getString("eventId"));
        assertEquals("queued", list.getJSONObject(1).getString("eventId"));
        assertEquals(2, list.length());
        SDKManager.setIsChinaMainland(false);
    }

    @Test
    public void realNameCheckInMainland() {
        GameHost.start();
        SDKManager.setIsChinaMainland(true);
        // In mainland mode, setting a user id opens the real-name dialog.
        SDKManager.setUserId("player-1");
        assertEquals("player-1", SDKManager.getUserId());
        Dialog dialog = GameHost.latestDialog();
        assertEquals(SDKManager.getGameActivity().getString(R.string.real_name_auth_tip),
                ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        ((EditText) dialog.findViewById(R.id.name_input)).setText("Li Lei");
        // With only the name filled in, submitting leaves the dialog open.
        GameHost.click(dialog, R.id.btn_summit);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.idcard_input)).setText("110101200001011234");
        GameHost.click(dialog, R.id.btn_summit);
        assertFalse(dialog.isShowing());

        SDKManager.setUserId("player-1");
        // Setting the same user id again shows no other dialog, so the latest is still this one.
        assertEquals(dialog, GameHost.latestDialog());
        SDKManager.setIsChinaMainland(false);
    }

    @Test
    public void policyDialogAnswers() {
        GameHost.start();
        List<Boolean> answers = new ArrayList<>();
        // Passing true selects the full user agreement text, which is checked next.
        PolicyManager.showPolicy(true, SDKManager.getGameActivity(), answers::add);
        Dialog dialog = GameHost.latestDialog();
        assertEquals(SDKManager.getGameActivity().getString(R.string.user_agreement),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        GameHost.click(dialog, R.id.disagree);
        assertFalse(dialog.isShowing());
        PolicyManager.showPolicy(true, SDKManager.getGameActivity(), answers::add);
        GameHost.click(GameHost.latestDialog(), R.id.agree);
        // Disagree passed false and closed the dialog; agree then passed true.
        assertEquals(List.of(false, true), answers);
    }
}
