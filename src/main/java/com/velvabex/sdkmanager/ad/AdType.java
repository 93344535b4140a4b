/*
 * Lists the five ad formats: splash, reward video, fullscreen video, banner and native.
 */
package com.velvabex.sdkmanager.ad;

public enum AdType {
    SplashAd,
    RewardVideoAd,
    FullscreenVideoAd,
    BannerAd,
    NativeAd
}
