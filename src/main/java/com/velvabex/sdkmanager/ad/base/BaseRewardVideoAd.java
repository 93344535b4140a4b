/*
 * Reward video base that tracks whether the current ad was shown and rewarded, and gives one
 * result to the listener a subclass stores. Subclasses call notifyLoaded, notifyShown,
 * notifyReward, then notifyClosed or notifyError from SDK callbacks. Each of these sends an
 * analytics event and calls the matching BaseAd hook. Whichever of notifyClosed or notifyError
 * runs first uses up the listener.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.event.EventManager;

import java.util.Locale;

public abstract class BaseRewardVideoAd extends BaseAd {
    /**
     * Set by notifyShown and never cleared in this class, as is rewarded below. A reused instance
     * keeps the previous values unless a subclass resets them.
     */
    protected boolean shown = false;

    protected boolean rewarded = false;

    /**
     * Held until notifyClosed or notifyError passes the result to it and sets it to null.
     */
    protected AdListener listener;

    public BaseRewardVideoAd() {
        this.adType = "RewardVideoAd";
    }

    public abstract boolean isReadyToShow();

    public abstract void show(BaseRewardVideoAd.AdListener listener);

    protected void notifyLoaded() {
        ecpm = 0;
        EventManager.sendEvent("krq_ad_reward_video_on_loaded", new Bundle());
        onLoad();
    }

    protected void notifyShown() {
        shown = true;
        EventManager.sendEvent("krq_ad_reward_video_on_shown", new Bundle());
        onShow();
    }

    protected void notifyClicked() {
        EventManager.sendEvent("krq_ad_reward_video_on_clicked", new Bundle());
        onClick();
    }

    protected void notifyReward() {
        rewarded = true;
        EventManager.sendEvent("krq_ad_reward_video_got_reward", new Bundle());
        // The earn report is sent when the reward is granted, not on show as in the full-screen
        // video.
        sendOnEarnEvent();
        onComplete();
    }

    protected void notifyClosed() {
        EventManager.sendEvent("krq_ad_reward_video_on_close", new Bundle());
        onClose();

        if (listener != null) {
            // Close reports the current ecpm. If a price of 120 was set after load and the ad was
            // watched, the result is rewarded true, viewed true, 120.
            listener.onResult(rewarded, shown, ecpm);
            listener = null;
        }
    }

    protected void notifyError(int code, String message) {
        KLog.d("RewardVideoAd", String.format(Locale.CHINA, "Error code:%d msg:%s", code, message));
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        EventManager.sendEvent("krq_ad_reward_video_on_error", bundle);

        // Reports an ecpm of 0 on error and clears the listener, so a later close or error does
        // not call it again.
        if (listener != null) {
            listener.onResult(rewarded, shown, 0);
            listener = null;
        }

        onError(code, message);
    }

    public interface AdListener {
        void onResult(boolean rewarded, boolean viewed, int adeCPM);
    }
}
