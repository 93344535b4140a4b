/*
 * AdConfig is a mutable set of ad-platform credentials, per-format placement IDs and flags.
 * AdManager.setConfig stores it and AdManager.init passes it to the adapter. String fields start
 * as empty strings and booleans as false. Each setter assigns its value without any check and
 * returns this, so calls can be chained.
 */
package com.velvabex.sdkmanager.ad;

public class AdModels {

    // region Type definition
    public static class AdConfig {
        /**
         * Credentials for the ad platform; which of them an adapter reads depends on the adapter.
         */
        public String appId = "";
        public String appKey = "";
        public String appSecret = "";
        /**
         * One placement ID per ad format, read by the adapter when that format is requested.
         */
        public String rewardVideoAdId = "";
        public String fullscreenVideoAdId = "";
        public String interstitialAdId = "";
        public String splashAdId = "";
        public String bannerAdId = "";
        public String nativeAdId = "";
        public String offerWallAdId = "";
        /**
         * Set through setEnableDebug; its effect depends on the adapter.
         */
        public boolean enableDebug = false;
        /**
         * Has no setter, so it can only be changed by assigning the field directly.
         */
        public boolean enableXiaomiTestAd = false;
        public boolean enableCustomNativeAd = false;
        public String testDeviceId = "";

        /**
         * A null argument is stored as is and replaces the empty-string default.
         */
        public AdConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdConfig setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AdConfig setRewardVideoAdId(String id) {
            this.rewardVideoAdId = id;
            return this;
        }

        public AdConfig setFullscreenVideoAdId(String id) {
            this.fullscreenVideoAdId = id;
            return this;
        }

        public AdConfig setInterstitialAdId(String id) {
            this.interstitialAdId = id;
            return this;
        }

        public AdConfig setSplashAdId(String id) {
            this.splashAdId = id;
            return this;
        }

        public AdConfig setBannerAdId(String id) {
            this.bannerAdId = id;
            return this;
        }

        public AdConfig setNativeAdId(String id) {
            this.nativeAdId = id;
            return this;
        }

        public AdConfig setOfferWallAdId(String id) {
            this.offerWallAdId = id;
            return this;
        }

        public AdConfig setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        /**
         * Stored unchanged for the adapter to use.
         */
        public AdConfig setTestDeviceId(String id) {
            this.testDeviceId = id;
            return this;
        }

        /**
         * Only stores the flag; how native ads use it is up to the adapter.
         */
        public AdConfig setEnableCustomNativeAd(boolean enableCustomNativeAd) {
            this.enableCustomNativeAd = enableCustomNativeAd;
            return this;
        }
    }
    // endregion
}
