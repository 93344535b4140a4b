/*
 * Native ad base that tags its events as NativeAd. Subclasses must implement the positioned show
 * and hide, while the six-argument show does nothing unless overridden.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

public abstract class BaseNativeAd extends BaseAd {
    public BaseNativeAd() {
        this.adType = "NativeAd";
    }

    public abstract void show(Activity activity, int x, int y, int width, int height);

    public void show(Activity activity, int x, int y, int height, int width, int expressSize) {

    }

    public abstract void hide();
}
