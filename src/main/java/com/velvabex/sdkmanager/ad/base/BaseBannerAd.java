/*
 * Banner ad base that tags its events as BannerAd and leaves positioning, showing and hiding to
 * subclasses.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

public abstract class BaseBannerAd extends BaseAd {
    public BaseBannerAd() {
        this.adType = "BannerAd";
    }

    public abstract void show(Activity activity, int x, int y, int width, int height);

    public abstract void hide();
}
