/*
 * Stand-in for the ad service's interstitial ad: load gives an ad for the ad unit id, and show
 * runs the full-screen callback (shown, then dismissed), both on the main looper. A failure or a
 * click happens only when a test asks for it with the static methods at the end.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static LoadAdError nextLoadError;
    private static AdError nextShowError;
    private static boolean clickOnNextShow;

    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Ad unit id and request are ignored; unlike the library, a load fails only after
     * failNextLoad.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        LoadAdError error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        AdError error = nextShowError;
        boolean click = clickOnNextShow;
        nextShowError = null;
        clickOnNextShow = false;
        FullScreenContentCallback callback = fullScreenContentCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no callback set, show does nothing at all.
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onAdFailedToShowFullScreenContent(error);
                return;
            }
            callback.onAdShowedFullScreenContent();
            if (click) {
                callback.onAdClicked();
            }
            callback.onAdDismissedFullScreenContent();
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
}
