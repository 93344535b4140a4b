/*
 * Full-screen video ad base. Subclasses call the notify methods from their ad SDK callbacks, and
 * each method sends a named analytics event through EventManager before calling the matching
 * BaseAd hook. Unlike the reward video, this class keeps no listener and never calls AdListener
 * itself.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.event.EventManager;

import java.util.Locale;

public abstract class BaseFullscreenVideoAd extends BaseAd {

    public BaseFullscreenVideoAd() {
        this.adType = "FullScreenVideoAd";
    }

    public abstract void show(AdListener listener);

    public void show() {
        // Passes a null listener, so implementations of show(AdListener) have to accept null.
        show(null);
    }

    public abstract boolean isReadyToShow();

    protected void notifyLoaded() {
        // Clears any price left from a previous load. A price set before this call is overwritten,
        // so it has to be set afterwards for the next show to report it.
        ecpm = 0;
        EventManager.sendEvent("krq_ad_fullscreen_video_on_loaded", new Bundle());
        onLoad();
    }

    protected void notifyShown() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_shown", new Bundle());
        // The earn report is sent on show, before onShow, and does nothing unless ecpm is
        // positive.
        sendOnEarnEvent();
        onShow();
    }

    protected void notifyClicked() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_clicked", new Bundle());
        onClick();
    }

    protected void notifyClosed() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_closed", new Bundle());
        onClose();
    }

    protected void notifyError(int code, String message) {
        KLog.d("FullscreenVideoAd", String.format(Locale.CHINA, "Error code:%d msg:%s", code, message));
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        EventManager.sendEvent("krq_ad_fullscreen_video_on_error", bundle);
        onError(code, message);
    }

    public interface AdListener {
        void onResult(boolean isCompleted, int adeCPM);
    }
}
