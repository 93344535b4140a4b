/*
 * Offer wall base whose Listener reports credit totals and closing. Its adType matches none of
 * BaseAd's switch cases, so its events are sent as UnknownAdEvent.
 */
package com.velvabex.sdkmanager.ad.base;

public abstract class BaseOfferWallAd extends BaseAd {
    public BaseOfferWallAd() {
        this.adType = "OfferWallAd";
    }

    public abstract void show(BaseOfferWallAd.Listener listener);

    public abstract boolean isOfferwallAvailable();

    public interface Listener {
        void onCreditsUpdate(int totalCredits, int addedCredits);

        void onClosed();
    }
}
