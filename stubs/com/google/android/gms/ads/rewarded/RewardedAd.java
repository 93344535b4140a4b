/*
 * Stand-in for the ad service's rewarded ad: load gives an ad for the ad unit id, and show runs
 * the full-screen callback and the reward listener (shown, reward earned, then dismissed), both on
 * the main looper. A failure, a click or a dismissal without reward happens only when a test asks
 * for it with the static methods at the end.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static LoadAdError nextLoadError;
    private static AdError nextShowError;
    private static boolean clickOnNextShow;
    private static boolean skipRewardOnNextShow;

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Ad unit id and request are ignored; unlike the library, a load fails only after
     * failNextLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        LoadAdError error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        AdError error = nextShowError;
        boolean click = clickOnNextShow;
        boolean reward = !skipRewardOnNextShow;
        nextShowError = null;
        clickOnNextShow = false;
        skipRewardOnNextShow = false;
        FullScreenContentCallback callback = fullScreenContentCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                if (click) {
                    callback.onAdClicked();
                }
            }
            if (reward && rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Test use: the next load calls onAdFailedToLoad with this error instead of onAdLoaded. */
    public static void failNextLoad(int code, String message) {
        nextLoadError = new LoadAdError(code, message);
    }

    /** Test use: the next show calls onAdFailedToShowFullScreenContent with this error only. */
    public static void failNextShow(int code, String message) {
        nextShowError = new AdError(code, message);
    }

    /** Test use: the next show reports a click between shown and dismissed. */
    public static void clickOnNextShow() {
        clickOnNextShow = true;
    }

    /** Test use: the next show is dismissed without the user earning the reward. */
    public static void skipRewardOnNextShow() {
        skipRewardOnNextShow = true;
    }
}
