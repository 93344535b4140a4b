/*
 * Connects the Google Mobile Ads SDK to the SDK manager's ad adapter contract. init stores the
 * config, may register one test device, then starts MobileAds. Its completion callback logs each
 * adapter's state and only then creates the reward and fullscreen providers on the game activity's
 * UI thread. The show methods switch to the UI thread when a provider exists and otherwise report
 * failure to the listener at once. The readiness checks return false until the providers exist,
 * and the age, user id and consent setters do nothing.
 */
package com.velvabex.ad.admob;

import app.ads.InterstitialAdProvider;
import app.ads.RewardedAdProvider;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.AdModels;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AdMobAdapter extends BaseAdAdapter {
    /**
     * Kept from init so initAds can read the ad unit ids after the SDK's asynchronous
     * initialization finishes.
     */
    public AdModels.AdConfig config;
    /**
     * Null until initAds runs, and set only when the matching id is non-empty, so every use checks
     * for null first.
     */
    public RewardedAdProvider rewardVideoAd;
    public InterstitialAdProvider fullscreenVideoAd;
    /**
     * Read only inside init, so it must be set before init to affect ad requests.
     */
    public static String testDeviceId = "";

    public static void setTestDeviceId(String testDeviceId) {
        AdMobAdapter.testDeviceId = testDeviceId;
    }

    private void initAds() {
        // The ids must be non-null because equals is called on them; an empty reward id leaves
        // rewardVideoAd null.
        if (!config.rewardVideoAdId.equals("")) {
            rewardVideoAd = new RewardedAdProvider();
            rewardVideoAd.init(config.rewardVideoAdId);
        }
        // The fullscreen slot falls back to the interstitial id when no fullscreen id is set
        if (!config.fullscreenVideoAdId.equals("")) {
            fullscreenVideoAd = new InterstitialAdProvider();
            fullscreenVideoAd.init(config.fullscreenVideoAdId);
        } else if (!config.interstitialAdId.equals("")) {
            fullscreenVideoAd = new InterstitialAdProvider();
            fullscreenVideoAd.init(config.interstitialAdId);
        }
    }

    public final void loadAdsOnUiThread() {
        SDKManager.getGameActivity().runOnUiThread(this::initAds);
    }

    @Override
    public void init(final Activity gameActivity, AdModels.AdConfig config) {
        this.config = config;

        // This runs before MobileAds.initialize, so the configuration is set before any provider
        // loads an ad.
        if (testDeviceId.length() > 0) {
            List<String> testDeviceIds = Collections.singletonList(testDeviceId);
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds)
                            .build();
            MobileAds.setRequestConfiguration(configuration);
        }

        MobileAds.initialize(gameActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The loop only logs; no adapter state, including a failed one, stops the
                // providers from being created below.
                for (String adapter : initializationStatus.getAdapterStatusMap().keySet()) {
                    AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get(adapter);
                    String[] adapterItem = adapter.split("\\.");
                    Objects.requireNonNull(adapterStatus);
                    KLog.d("AdMobAdapter", "Init Result [%s] State:%s Desc:%s Latency:%d",
                            adapter, adapterStatus.getInitializationState(),
                            adapterStatus.getDescription(), adapterStatus.getLatency());
                }
                // The providers are created only after this callback, so until it fires the
                // readiness checks return false and the show calls fail at once.
                loadAdsOnUiThread();
            }
        });
    }

    @Override
    public void setAge(int age) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public boolean isFullscreenVideoAdReady() {
        if (fullscreenVideoAd != null) {
            return fullscreenVideoAd.isReadyToShow();
        } else {
            return false;
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        if (rewardVideoAd != null) {
            return rewardVideoAd.isReadyToShow();
        } else {
            return false;
        }
    }

    private void presentFullscreen(BaseFullscreenVideoAd.AdListener listener) {
        fullscreenVideoAd.show(listener);
    }

    @Override
    public void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
        // Without a provider the listener gets false and 0 synchronously on the caller's thread;
        // with one, the show runs later on the UI thread.
        if (fullscreenVideoAd != null)
            SDKManager.getGameActivity().runOnUiThread(() -> presentFullscreen(listener));
        else if (listener != null)
            listener.onResult(false, 0);
    }

    @Override
    public void showInterstitialAd() {
        // Calls the inherited no-argument overload, since this method has no listener to pass on.
        showFullscreenVideoAd();
    }

    private void displayRewardVideo(BaseRewardVideoAd.AdListener listener) {
        rewardVideoAd.show(listener);
    }

    @Override
    public void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        // Follows the fullscreen path: a missing provider reports false, false and 0 right away
        // instead of posting to the UI thread.
        if (rewardVideoAd != null)
            SDKManager.getGameActivity().runOnUiThread(() -> displayRewardVideo(listener));
        else if (listener != null)
            listener.onResult(false, false, 0);
    }

    @Override
    public void setPrivacyPolicyConsent(boolean hasConsent) {
    }

}
