/*
 * Robolectric tests of the AdMob ad adapter as the game reaches it through JavaScriptProxy and
 * AdManager. They check the scripts sent back in GameHost.scripts, the analytics event names
 * caught by a catch-all event adapter, and the retry timing after load and show failures.
 * RewardedAd and InterstitialAd are steered by static calls such as clickOnNextShow, failNextLoad,
 * failNextShow and skipRewardOnNextShow, each made just before the action it affects. idleFor
 * advances the main looper by exact milliseconds to pin the moment a reload happens.
 */
package com.velvabex.ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.velvabex.sdkmanager.GameHost;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels.AdConfig;
import com.velvabex.sdkmanager.ad.base.BaseAd;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.event.BaseEventAdapter;
import com.velvabex.sdkmanager.event.EventManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    /** Names of the events the SDK sends, recorded by one event adapter added once per JVM. */
    private static final List<String> events = new ArrayList<>();
    /**
     * Static, like events, and set after the first registration, so later tests reuse the same
     * recording adapter instead of adding another one to EventManager.
     */
    private static boolean recording;
    private Activity activity;

    @Before
    public void startGame() {
        // Startup's pending main-looper work runs before the lists are cleared below, so what
        // startup sent is never counted by a test.
        activity = GameHost.start();
        GameHost.idle();
        if (!recording) {
            recording = true;
            EventManager.addEventAdapter(new BaseEventAdapter() {
                @Override public void setUserId(String userId) {}
                @Override public void setUserproperty(String key, String value) {}
                @Override public void sendEvent(String name, Bundle parameters) { events.add(name); }
                @Override public void setDefaultEventParameters(Bundle params) {}
            });
        }
        // Cleared for every test, after startup, so each assertion sees only what that test
        // caused.
        events.clear();
        GameHost.scripts.clear();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Rebuilds the exact callback script for a rewarded show; in every case checked, errorCode,
     * errorMsg and ecpm are 0, '' and 0, so only shown and reward vary.
     */
    private static String rewardScript(String callback, boolean shown, boolean reward) {
        return "AppProxy.PROXY.callCallback(\"" + callback + "\",{\"shown\":" + shown + ",\"reward\":" + reward
                + ",\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":0})";
    }

    /**
     * Builds a separate adapter from the given config, then idles so its first loads finish before
     * the caller inspects its slots.
     */
    private AdMobAdapter adapterWith(AdConfig config) {
        AdMobAdapter adapter = new AdMobAdapter();
        adapter.init(activity, config);
        GameHost.idle();
        return adapter;
    }

    /**
     * Reads adPosId through reflection, with setAccessible so that non-public access works; the
     * result shows which unit id a slot was built with.
     */
    private static String posId(BaseAd ad) throws Exception {
        Field field = BaseAd.class.getDeclaredField("adPosId");
        field.setAccessible(true);
        return (String) field.get(ad);
    }

    @Test
    public void adsFromJavaScriptReachTheGame() {
        assertTrue(AdManager.getAdAdapter() instanceof AdMobAdapter);
        assertTrue(JavaScriptProxy.isRewardVideoAdReady());

        // clickOnNextShow affects only the next show, so on_clicked appears once. After the close
        // the adapter loads the next ad, which is why on_loaded comes last.
        RewardedAd.clickOnNextShow();
        JavaScriptProxy.showRewardVideoAd("pos", "cbName");
        GameHost.idle();
        assertEquals(Arrays.asList(rewardScript("cbName", true, true)), GameHost.scripts);
        assertEquals(Arrays.asList("krq_ad_reward_video_on_shown", "krq_ad_reward_video_on_clicked",
                "krq_ad_reward_video_got_reward", "krq_ad_reward_video_on_close",
                "krq_ad_reward_video_on_loaded"), events);

        events.clear();
        // The fullscreen show runs first without a click, then the interstitial with one. Both
        // report under the fullscreen event names, so expected is the plain sequence followed by
        // the same sequence with on_clicked added.
        JavaScriptProxy.showFullScreenVideoAd();
        GameHost.idle();
        InterstitialAd.clickOnNextShow();
        JavaScriptProxy.showInterstitialAd();
        GameHost.idle();
        List<String> played = Arrays.asList("krq_ad_fullscreen_video_on_shown", "krq_ad_fullscreen_video_on_closed",
                "krq_ad_fullscreen_video_on_loaded");
        List<String> expected = new ArrayList<>(played);
        expected.addAll(Arrays.asList("krq_ad_fullscreen_video_on_shown", "krq_ad_fullscreen_video_on_clicked",
                "krq_ad_fullscreen_video_on_closed", "krq_ad_fullscreen_video_on_loaded"));
        assertEquals(expected, events);

        // No-ops in this adapter: they must neither fail nor answer the game.
        JavaScriptProxy.showBanner(0, 0, 320, 50);
        JavaScriptProxy.hideBanner();
        JavaScriptProxy.showNativeAd(0, 0, 320, 240);
        JavaScriptProxy.hideNativeAd();
        JavaScriptProxy.showOfferWallAd();
        GameHost.idle();
        // There are only two scripts in total: the rewarded result and the fullscreen play
        // callback with 0. The interstitial and the banner, native and offer-wall calls send none.
        assertEquals(Arrays.asList(rewardScript("cbName", true, true), "GA.invokeFullScreenVideoAdPlayCallback(0)"),
                GameHost.scripts);
    }

    @Test
    public void eachRewardedShowReportsItsOwnResult() {
        JavaScriptProxy.showRewardVideoAd("pos", "first");
        GameHost.idle();
        // Each hook is set right before its own show: the second plays without a reward and the
        // third fails to show. Each callback name gets its own result, in order.
        RewardedAd.skipRewardOnNextShow();
        JavaScriptProxy.showRewardVideoAd("pos", "second");
        GameHost.idle();
        RewardedAd.failNextShow(1, "show failed");
        JavaScriptProxy.showRewardVideoAd("pos", "third");
        GameHost.idle();
        assertEquals(Arrays.asList(rewardScript("first", true, true), rewardScript("second", true, false),
                rewardScript("third", false, false)), GameHost.scripts);
        // The failed ad is dropped and a new one is loaded 2 s later.
        AdMobAdapter adapter = (AdMobAdapter) AdManager.getAdAdapter();
        // After the failed third show the slot is empty, and the new load runs 2000 ms later, so
        // ready turns true only once idleFor passes that delay.
        assertFalse(adapter.isRewardVideoAdReady());
        idleFor(2000);
        assertTrue(adapter.isRewardVideoAdReady());
    }

    @Test
    public void emptyIdsLeaveSlotsEmptyAndFullscreenFallsBackToInterstitial() throws Exception {
        // An empty AdConfig has no unit ids, so no ad objects are made and both shows answer
        // failure at once with an ecpm of 0.
        AdMobAdapter none = adapterWith(new AdConfig());
        assertNull(none.rewardVideoAd);
        assertNull(none.fullscreenVideoAd);
        List<String> results = new ArrayList<>();
        none.showRewardVideoAd((rewarded, viewed, ecpm) -> results.add(rewarded + "," + viewed + "," + ecpm));
        none.showFullscreenVideoAd((completed, ecpm) -> results.add(completed + "," + ecpm));
        // Results are written as rewarded,viewed,ecpm for the reward show and as completed,ecpm
        // for the fullscreen show.
        assertEquals(Arrays.asList("false,false,0", "false,0"), results);
        assertFalse(none.isRewardVideoAdReady());
        assertFalse(none.isFullscreenVideoAdReady());

        // With only an interstitial id, the fullscreen slot uses that id; when both ids are set,
        // the fullscreen id is used.
        AdMobAdapter fallback = adapterWith(new AdConfig().setInterstitialAdId("inter-only"));
        assertEquals("inter-only", posId(fallback.fullscreenVideoAd));
        assertTrue(fallback.isFullscreenVideoAdReady());
        AdMobAdapter both = adapterWith(new AdConfig().setFullscreenVideoAdId("full").setInterstitialAdId("inter"));
        assertEquals("full", posId(both.fullscreenVideoAd));
    }

    @Test
    public void failuresDropTheAdAndRetryWithGrowingDelayResetBySuccess() {
        // The hook fails only the next load, so it is set again before the first retry to make two
        // loads fail in a row.
        RewardedAd.failNextLoad(3, "no fill");
        AdMobAdapter adapter = adapterWith(new AdConfig().setRewardVideoAdId("reward-unit"));
        assertFalse(adapter.isRewardVideoAdReady());
        RewardedAd.failNextLoad(3, "no fill");
        // The delay doubles. The first retry runs 2000 ms after the first failure and fails; the
        // second runs 4000 ms after that. At 3999 ms nothing has loaded, and the last 1 ms brings
        // the ad, after two error events.
        idleFor(2000);
        assertFalse(adapter.isRewardVideoAdReady());
        idleFor(3999);
        assertFalse(adapter.isRewardVideoAdReady());
        idleFor(1);
        assertTrue(adapter.isRewardVideoAdReady());
        assertEquals(2, events.stream().filter("krq_ad_reward_video_on_error"::equals).count());

        // After that success a show failure waits 2 s again, not 8 s.
        RewardedAd.failNextShow(1, "show failed");
        List<String> results = new ArrayList<>();
        adapter.showRewardVideoAd((rewarded, viewed, ecpm) -> results.add(rewarded + "," + viewed + "," + ecpm));
        GameHost.idle();
        assertEquals(Arrays.asList("false,false,0"), results);
        // The success reset the delay, so the reload after this show failure comes after 2000 ms:
        // 1999 ms is not enough, and the 2000th ms is.
        assertFalse(adapter.isRewardVideoAdReady());
        idleFor(1999);
        assertFalse(adapter.isRewardVideoAdReady());
        idleFor(1);
        assertTrue(adapter.isRewardVideoAdReady());

        // The failed show has answered; a failing reload after it answers no more.
        RewardedAd.failNextShow(1, "show failed");
        RewardedAd.failNextLoad(3, "no fill");
        adapter.showRewardVideoAd((rewarded, viewed, ecpm) -> results.add(rewarded + "," + viewed + "," + ecpm));
        // After 2000 ms the reload fails as well, yet results holds only two entries: the show
        // failure answered the callback once, and the failed load does not answer it again.
        idleFor(2000);
        assertEquals(Arrays.asList("false,false,0", "false,false,0"), results);
    }

    @Test
    public void fullscreenShowFailureAnswersOnceDropsTheAdAndRetries() {
        // This is the adapter AdManager registered at startup, the one that JavaScriptProxy calls.
        AdMobAdapter adapter = (AdMobAdapter) AdManager.getAdAdapter();
        InterstitialAd.failNextShow(1, "show failed");
        JavaScriptProxy.showFullScreenVideoAd();
        GameHost.idle();
        // The failure sends one error event and answers the game once with 0, meaning not played;
        // the reload then follows after the same 2000 ms.
        assertEquals(Arrays.asList("krq_ad_fullscreen_video_on_error"), events);
        assertEquals(Arrays.asList("GA.invokeFullScreenVideoAdPlayCallback(0)"), GameHost.scripts);
        assertFalse(adapter.isFullscreenVideoAdReady());
        idleFor(1999);
        assertFalse(adapter.isFullscreenVideoAdReady());
        idleFor(1);
        assertTrue(adapter.isFullscreenVideoAdReady());

        // An interstitial passes no listener, so its failure answers nothing.
        InterstitialAd.failNextShow(1, "show failed");
        JavaScriptProxy.showInterstitialAd();
        GameHost.idle();
        // The size stays at one, which is the earlier fullscreen answer.
        assertEquals(1, GameHost.scripts.size());
    }

    @Test
    public void withoutAdapterRewardFailsAndSplashClosesAtOnce() {
        BaseAdAdapter adapter = AdManager.getAdAdapter();
        // registPlatform(null) removes the adapter, and the finally block puts it back, so later
        // tests in the same JVM still find it even if an assertion fails.
        AdManager.registPlatform(null);
        try {
            List<String> results = new ArrayList<>();
            AdManager.showRewardVideoAd((rewarded, viewed, ecpm) -> results.add(rewarded + "," + viewed + "," + ecpm));
            AdManager.showSplashAd(activity, () -> results.add("splash closed"));
            // With no adapter, both calls answer at once, before any idle: the reward as failed
            // with an ecpm of 0, and the splash as closed.
            assertEquals(Arrays.asList("false,false,0", "splash closed"), results);
        } finally {
            AdManager.registPlatform(adapter);
        }
    }
}
