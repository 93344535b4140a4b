/*
 * Loads rewarded ads for one ad unit and shows them over the game activity, with the same load,
 * retry and reload cycle as the interstitial provider. A loaded ad stays in rewardedAd until show
 * consumes it. Unlike the interstitial path, the caller's listener is stored in the inherited
 * listener field instead of being called from the display callbacks. Reward, shown, click and
 * close events are passed on through the notify methods. Failures clear the ad and retry after 2
 * s, doubling up to 64 s.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;

import java.util.concurrent.TimeUnit;

public class RewardedAdProvider extends BaseRewardVideoAd {
    /**
     * This is null while no ad is available, and isReadyToShow relies on that.
     */
    public RewardedAd rewardedAd;
    /**
     * Counts consecutive failures and is reset to 0 on a successful load.
     */
    public int retryCount = 0;

    @Override
    public void init(String adPosId) {
        this.adPosId = adPosId;
        loadAd();
    }

    @Override
    public boolean isReadyToShow() {
        return rewardedAd != null;
    }

    @Override
    public void notifyError(int code, String message) {
        super.notifyError(code, message);
        // Clearing the ad marks the provider not ready. The pre-increment gives delays of 2, 4, 8,
        // 16 and 32 s, then 64 s for every later failure.
        rewardedAd = null;

        // Retry with exponential backoff, capped at 64 seconds
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        this::loadAd,
                        TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, ++retryCount)))
                );
    }

    public final void loadAd() {
        // The ad is cleared before the request so that the pending state reads as not ready.
        rewardedAd = null;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        RewardedAd.load(
                SDKManager.getGameActivity(),
                adPosId,
                adRequest,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd result) {
                        // A success restarts the backoff at its shortest delay.
                        retryCount = 0;
                        rewardedAd = result;
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        notifyError(loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void show(AdListener listener) {
        // Each show reports only its own outcome (the base class leaves the reset to subclasses).
        shown = rewarded = false;
        if (rewardedAd != null) {
            // The listener is kept in the inherited field instead of being captured by the
            // callbacks below, which report only through the notify methods.
            this.listener = listener;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    notifyClosed();

                    // Load another ad
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // A display failure clears the ad and schedules a retry; the listener is not
                    // called directly here.
                    notifyError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    notifyShown();
                }

                @Override
                public void onAdClicked() {
                    notifyClicked();
                }
            });

            // The reward arrives through its own listener, separate from the content callback, and
            // is passed to notifyReward.
            rewardedAd.show(SDKManager.getGameActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    notifyReward();
                }
            });
        } else {
            // With no ad loaded, the caller gets an immediate negative result with a zero value.
            listener.onResult(false, false, 0);
        }
    }
}
