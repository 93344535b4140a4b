/*
 * Robolectric tests of the Google service layer, mostly the GSSDK entry points. They are checked
 * through the scripts in GameHost.scripts and the state the Google client classes record. run
 * captures only the scripts one call adds after idling the main looper. fileIn reads the file
 * whose path a script carries between single quotes, which is how loaded saves and product details
 * reach the game. The tests cover Play Games sign-in, saves and leaderboards, Remote Config, Play
 * Billing purchases and failures, the advertising id off the main thread, consent retry after -1,
 * and the reward-video target event.
 */
package com.velvabex.googleservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvabex.sdkmanager.GameHost;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.policy.PolicyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceTest {

    /** Runs GSSDK's call, lets the stand-ins answer, and gives the scripts it sent. */
    private static List<String> run(Runnable call) {
        // Counting from the current size ignores scripts sent earlier in the test or by startup.
        // List.copyOf freezes the slice so that later scripts do not show through the subList
        // view.
        int before = GameHost.scripts.size();
        call.run();
        GameHost.idle();
        return List.copyOf(GameHost.scripts.subList(before, GameHost.scripts.size()));
    }

    /** The file whose path a script passes as its quoted argument. */
    private static String fileIn(String script) throws Exception {
        // Takes the text between the first and the last single quote, so the script must carry
        // exactly one quoted path.
        return Files.readString(Paths.get(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\''))));
    }

    @Test
    public void playGamesSignInSaveAndLeaderboard() throws Exception {
        Activity activity = GameHost.start();
        // Before any explicit sign-in, the silent sign-in fails with an empty message; after
        // signIn the same silent call succeeds, and signOut reports back.
        assertEquals(List.of("AppProxy.onSignInFailed(\"\")"), run(GSSDK::signInSilently));
        assertEquals(List.of("AppProxy.onSignIn()"), run(GSSDK::signIn));
        assertEquals(List.of("AppProxy.onSignIn()"), run(GSSDK::signInSilently));
        assertEquals(List.of("AppProxy.onSignOut()"), run(GSSDK::signOut));

        // The name contains a single quote. The save still loads intact because the text comes
        // back through a file rather than inside the script.
        String save = "{\"level\":7,\"name\":\"O'Neil\"}";
        assertEquals(List.of("AppProxy.onSaveFile(true)"), run(() -> GSSDK.saveFile(save)));
        List<String> loaded = run(GSSDK::loadSavefile);
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).startsWith("AppProxy.onLoadSavefile(true,'"));
        assertEquals(save, fileIn(loaded.get(0)));

        // Showing a leaderboard sends no script; the activity start is read from the
        // instrumentation's recorded starts instead.
        assertEquals(List.of(), run(() -> GSSDK.showLeaderboard("board_weekly")));
        // The game's activity is the class's first test's, so the start is kept by that activity's instrumentation.
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        // The shadow's getNextStartedActivityForResult is called by reflection to get the intent
        // and request code of that start.
        ShadowActivity.IntentForResult shown = ReflectionHelpers.callInstanceMethod(shadowOf(instrumentation), "getNextStartedActivityForResult");
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.intent.getAction());
        assertEquals("board_weekly", shown.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // The game's activity hands the result to SDKManager; only the leaderboard's code is answered.
        assertEquals(List.of(), run(() -> SDKManager.onActivityResult(activity, shown.requestCode + 1, Activity.RESULT_CANCELED, null)));
        assertEquals(List.of("AppProxy.invokeListener('OnLeaderboardDismiss')"),
                run(() -> SDKManager.onActivityResult(activity, shown.requestCode, Activity.RESULT_CANCELED, null)));

        // Both scores are kept as sent, in order, including the lower one after the higher; the
        // recorded list holds them as longs.
        GSSDK.submitScore("board_total", 1200);
        GSSDK.submitScore("board_total", 900);
        assertEquals(List.of(1200L, 900L), LeaderboardsClient.getTestSubmittedScores("board_total"));
    }

    @Test
    public void remoteConfigSyncsValuesAndTheFirstDayTargets() throws Exception {
        GameHost.start();
        // Values go in as strings, and the synced JSON types them: '6' becomes an integer, '2.5' a
        // double and 'true' a boolean, while other text stays a string.
        FirebaseRemoteConfig.setServerValue("AdTargetRewardVideoTimes", "6");
        FirebaseRemoteConfig.setServerValue("TargetFirstDayRevenue", "2.5");
        FirebaseRemoteConfig.setServerValue("rc_sale", "true");
        FirebaseRemoteConfig.setServerValue("rc_title", "Winter");
        // The script runs inside try/catch in the game's engine, so a missing handler raises no
        // error there.
        assertEquals(List.of("try{AppProxy.onRemoteConfigSynced(true)}catch{}"), run(GSSDK::syncRemoteConfig));

        JSONObject all = new JSONObject(GSSDK.getRemoteConfig());
        assertEquals(6, all.get("AdTargetRewardVideoTimes"));
        assertEquals(2.5, all.get("TargetFirstDayRevenue"));
        assertEquals(true, all.get("rc_sale"));
        assertEquals("Winter", all.get("rc_title"));
        // The typed getters read the same keys; getRemoteLong gives the 6 as 6L.
        assertEquals(6L, GSSDK.getRemoteLong("AdTargetRewardVideoTimes"));
        assertEquals(2.5, GSSDK.getRemoteDouble("TargetFirstDayRevenue"), 0);
        assertTrue(GSSDK.getRemoteBoolean("rc_sale"));
        assertEquals("Winter", GSSDK.getRemoteString("rc_title"));
        // A key the server does not send reads as the type's empty value.
        assertEquals(0L, GSSDK.getRemoteLong("rc_missing"));
        assertEquals("", GSSDK.getRemoteString("rc_missing"));

        // The synced AdTargetRewardVideoTimes value also feeds GSSDK's own getter, here 6.
        assertEquals(6L, GSSDK.getAdTargetRewardVideoTimes());
        // The core started moments ago, so the first day's target is the synced one.
        assertEquals(2.5, AdManager.getTargetFirstDayRevenue(), 0);
    }

    @Test
    public void billingLoadsProductsAndConsumesAPaidPurchaseOnConfirm() throws Exception {
        GameHost.start();
        // The store is reached through static calls, so it is cleared first to give each test a
        // known catalog.
        BillingClient.clearTestStore();
        BillingClient.addTestProduct("gems_100", BillingClient.ProductType.INAPP, "100 Gems (Game)", "100 Gems",
                "A pouch of gems", "$1.99", 1990000, "USD");
        BillingClient.addTestProduct("vip_month", BillingClient.ProductType.SUBS, "VIP (Game)", "VIP", "Monthly VIP",
                null, 0, null);
        // The two arguments are JSON arrays of in-app and subscription ids; not_sold matches no
        // product and is left out of the result.
        List<String> got = run(() -> GSSDK.loadSkuDetail("[\"gems_100\",\"not_sold\"]", "[\"vip_month\"]"));
        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("AppProxy.onGotSkuDetail(true,'"));
        JSONObject gems = null, vip = null;
        // Details arrive through a file, like saves; the array is searched by productId because
        // its order is not asserted.
        JSONArray details = new JSONArray(fileIn(got.get(0)));
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            if (d.getString("productId").equals("gems_100")) gems = d;
            if (d.getString("productId").equals("vip_month")) vip = d;
        }
        // The key 'inapp' holds the product type, 'inapp' or 'subs'. The subscription was added
        // with a null price, so it has no price key.
        assertEquals("inapp", gems.getString("inapp"));
        assertEquals("$1.99", gems.getString("price"));
        // The price in micros is the amount times one million: 1.99 becomes 1990000.
        assertEquals(1990000L, gems.getLong("price_amount_micros"));
        assertEquals("subs", vip.getString("inapp"));
        assertFalse(vip.has("price"));
        assertEquals("Monthly VIP", GSSDK.getSkuDetail("vip_month").getDescription());
        assertFalse(details.toString().contains("not_sold"));
        assertNull(GSSDK.getSkuDetail("not_sold"));

        // From here on, test purchases complete as paid instead of being cancelled.
        BillingClient.setTestPurchasesPaid(true);
        List<String> bought = run(() -> GSSDK.purchaseSku("gems_100"));
        assertEquals(1, bought.size());
        // The pending-order script wraps a JSON array of order ids in quotes; the regex strips the
        // wrapper, and the first id is the new order.
        String orderId = new JSONArray(bought.get(0).replaceAll("^AppProxy.onPendingOrder\\('(.*)'\\)$", "$1")).getString(0);
        assertEquals("gems_100", new JSONObject(GSSDK.getOrderInfo(orderId)).getString("productId"));
        // checkPurchase still lists the order because it has not been confirmed yet.
        assertTrue(run(GSSDK::checkPurchase).get(0).contains(orderId));

        List<Pair<String, Bundle>> events = GSSDK.getFirebaseAnalytics().loggedEvents;
        // The same list object grows as events are logged, so its size before the confirm marks
        // where the confirm's events begin.
        int logged = events.size();
        // No SKU is ever listed for acknowledgement, so every confirmed purchase is consumed.
        assertEquals(List.of("AppProxy.onPurchaseResult('gems_100',true)"), run(() -> GSSDK.confirmPurchase(orderId)));
        assertEquals("af_purchase", events.get(logged).first);
        assertEquals(1L, events.get(logged).second.getLong("af_revenue"));
        assertEquals("GooglePlayIAP", events.get(logged + 1).first);
        assertEquals(orderId, events.get(logged + 1).second.getString("orderId"));
        // Consumed: the store sells the same product again, under a new order.
        List<String> again = run(() -> GSSDK.purchaseSku("gems_100"));
        // The new pending order starts with GPA. like every order here, and its id differs from
        // the consumed one.
        assertTrue(again.get(0).startsWith("AppProxy.onPendingOrder('[\"GPA."));
        assertFalse(again.get(0).contains(orderId));
    }

    @Test
    public void billingFailuresRestoreAndUnknownOrders() {
        GameHost.start();
        BillingClient.clearTestStore();
        BillingClient.addTestProduct("coins_50", BillingClient.ProductType.INAPP, "50 Coins (Game)", "50 Coins",
                "A bag of coins", "$0.99", 990000, "USD");
        // Product details are loaded first, because purchaseSku refuses an id that was never
        // loaded.
        run(() -> GSSDK.loadSkuDetail("[\"coins_50\"]", "[]"));
        // The user cancels an unpaid flow: failure without the SKU, then an empty pending list.
        assertEquals(List.of("AppProxy.onPurchaseResult('',false)", "AppProxy.onPendingOrder('[]')"),
                run(() -> GSSDK.purchaseSku("coins_50")));
        // A SKU never loaded is refused at once, with its id.
        assertEquals(List.of("AppProxy.onPurchaseResult('coins_unknown',false)"), run(() -> GSSDK.purchaseSku("coins_unknown")));
        // An unknown order gives a failure with an empty SKU, and its order info is an empty
        // string.
        assertEquals(List.of("AppProxy.onPurchaseResult('',false)"), run(() -> GSSDK.confirmPurchase("GPA.no-such-order")));
        assertEquals("", GSSDK.getOrderInfo("GPA.no-such-order"));

        // Paid but not confirmed: pending, and not restored (only acknowledged purchases are).
        BillingClient.setTestPurchasesPaid(true);
        run(() -> GSSDK.purchaseSku("coins_50"));
        // The restore answers with an empty array because the paid purchase was never
        // acknowledged.
        assertEquals(List.of("AppProxy.onRestoreNonConsumablePurchase('[]')"), run(GSSDK::recoverAcknowledgedPurchase));
    }

    @Test
    public void gaidComesBackOffTheMainThread() throws Exception {
        Activity activity = GameHost.start();
        String[] id = {null, null};
        // On the main thread the callback runs at once with an empty id; the real id is fetched
        // only off the main thread.
        GSSDK.requestGAID(activity, (openId, msg) -> id[0] = openId);
        assertEquals("", id[0]);
        Thread direct = new Thread(() -> GSSDK.requestGAID(activity, (openId, msg) -> id[1] = openId));
        direct.start();
        direct.join();
        // From another thread, a 36-character id of hex digits and dashes comes back. The id
        // itself serves as the failure message.
        assertTrue(id[1], id[1].matches("[0-9a-f-]{36}"));

        // The game's login, from the JS engine's own thread, with the GAID type.
        assertFalse(SDKManager.getMMKV().contains("OPEN_ID"));
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.GAID);
        int before = GameHost.scripts.size();
        Thread login = new Thread(() -> JavaScriptProxy.login("onLogin", "onLoginError", "onLoginEnd"));
        login.start();
        login.join();
        // The login answers the success callback with the id as code, then the end callback, and
        // never the error callback.
        assertEquals(List.of("AppProxy.PROXY.callCallback(\"onLogin\",{\"code\":\"" + id[1] + "\"})",
                "AppProxy.PROXY.callCallback(\"onLoginEnd\")"), GameHost.scripts.subList(before, GameHost.scripts.size()));
        assertEquals(id[1], SDKManager.getMMKV().getString("OPEN_ID", ""));
    }

    @Test
    public void consentAnswersOneAndRetriesAfterAFailure() {
        Activity activity = GameHost.start();
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
        // The startup's agreement went through the consent form.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        Boolean[] agreed = {null};
        PolicyManager.showPolicy(false, activity, agree -> agreed[0] = agree);
        GameHost.click(GameHost.latestDialog(), R.id.agree);
        assertEquals(true, agreed[0]);

        // Consent forgotten: the form shows; forgotten again while it is open, its reload fails (-1).
        consent.reset();
        agreed[0] = null;
        PolicyManager.showPolicy(false, activity, agree -> agreed[0] = agree);
        GameHost.latestDialog().findViewById(R.id.agree).performClick();
        // Steps the looper one task at a time, up to 20, and stops as soon as the status is
        // OBTAINED, so the second reset lands before the flow has answered.
        for (int i = 0; i < 20 && consent.getConsentStatus() != ConsentInformation.ConsentStatus.OBTAINED; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        consent.reset();
        GameHost.idle();
        // The -1 result never reaches the callback; requestConsent shows the policy_error alert
        // instead, which leaves agreed null.
        assertNull(agreed[0]);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.policy_error), shadowOf(error).getMessage().toString());
        // Trying again runs the whole flow, through the form, to 1.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the retry, the flow goes through the form and reaches 1, which answers the
        // callback with true.
        GameHost.idle();
        assertEquals(true, agreed[0]);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
    }

    @Test
    public void rewardVideoTargetFiresOnceAtTheExactCount() {
        GameHost.start();
        // Starts from whatever count earlier tests left in MMKV and sets the target two above it,
        // so the second of three rewarded shows reaches it.
        int done = SDKManager.getMMKV().getInt("Ad_RewardVideo_Times", 0);
        FirebaseRemoteConfig.setServerValue("AdTargetRewardVideoTimes", String.valueOf(done + 2));
        run(GSSDK::syncRemoteConfig);
        List<Pair<String, Bundle>> events = GSSDK.getFirebaseAnalytics().loggedEvents;
        int[] reached = new int[3];
        for (int i = 0; i < 3; i++) {
            int from = events.size();
            run(() -> JavaScriptProxy.showRewardVideoAd("level_end", "onVideo"));
            // Each show has to be rewarded for the stored count to grow.
            assertTrue(GameHost.scripts.get(GameHost.scripts.size() - 1).contains("\"reward\":true"));
            for (Pair<String, Bundle> e : events.subList(from, events.size())) {
                if (e.first.equals("REACH_REWARDVIDEO_TIMES_TARGET")) reached[i]++;
            }
        }
        assertEquals(done + 3, SDKManager.getMMKV().getInt("Ad_RewardVideo_Times", 0));
        // For example, with done = 5 the target is 7. The counts become 6, 7 and 8, and only the
        // show that makes 7 logs the event, giving [0, 1, 0].
        assertEquals("[0, 1, 0]", Arrays.toString(reached));
    }
}
