/*
 * Splash ad base that tags its events as SplashAd; its AdListener only signals closing.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

public abstract class BaseSplashAd extends BaseAd {
    public BaseSplashAd() {
        this.adType = "SplashAd";
    }

    public abstract void show(Activity activity, AdListener listener);

    public interface AdListener {
        void onClosed();
    }
}
