/*
 * Interstitial ad base that tags its events as InterstitialAd and leaves showing to subclasses.
 */
package com.velvabex.sdkmanager.ad.base;

public abstract class BaseInterstitialAd extends BaseAd {
    public BaseInterstitialAd() {
        this.adType = "InterstitialAd";
    }

    public abstract void show();
}
