/*
 * Loads one interstitial ad at a time for a configured ad unit and shows it over the game
 * activity, then requests a fresh one after every dismissal. init stores the unit id and starts
 * the first load. A successful load fills interstitialAd, which is what isReadyToShow checks. Load
 * and display failures both go through notifyError, which clears the ad and schedules another load
 * after a growing delay tracked by retryCount. show reports each outcome straight to the caller's
 * listener.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;

import java.util.concurrent.TimeUnit;

public class InterstitialAdProvider extends BaseFullscreenVideoAd {

    /**
     * Holds the loaded ad. It is null while a request is pending or after the last load failed or
     * the ad was consumed.
     */
    public InterstitialAd interstitialAd;
    /**
     * Counts consecutive failures since the last successful load and sets the retry delay.
     */
    public int retryCount = 0;

    @Override
    public void init(String adPosId) {
        this.adPosId = adPosId;
        loadAd();
    }

    @Override
    public boolean isReadyToShow() {
        return interstitialAd != null;
    }

    @Override
    public void notifyError(int code, String message) {
        super.notifyError(code, message);
        // Clearing the ad makes isReadyToShow false until a retry succeeds. retryCount is
        // incremented before the delay is computed, so the first failure waits 2 s, then 4, 8, 16
        // and 32 s, and every later failure waits 64 s.
        interstitialAd = null;

        // Retry with exponential backoff, capped at 64 seconds
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        this::loadAd,
                        TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, ++retryCount)))
                );
    }

    /**
     * Clearing the reference first means isReadyToShow reports false while the new request is
     * pending.
     */
    public final void loadAd() {
        interstitialAd = null;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(
                SDKManager.getGameActivity(),
                adPosId,
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd result) {
                        interstitialAd = result;
                        // A success resets the backoff, so the next failure starts again at 2 s.
                        retryCount = 0;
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
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Only a completed display reports success, passing the ad's ecpm to
                            // the caller. A new ad is then requested because a shown interstitial
                            // is not reused.
                            notifyClosed();
                            if (listener != null)
                                listener.onResult(true, ecpm);

                            // Load another ad
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(
                                @NonNull AdError adError) {
                            // notifyError also clears the ad and schedules a reload, so a failed
                            // display counts toward the retry backoff.
                            notifyError(adError.getCode(), adError.getMessage());
                            if (listener != null)
                                listener.onResult(false, 0);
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
            // The callback is attached before show so that every display event reaches it.
            interstitialAd.show(SDKManager.getGameActivity());
        } else if (listener != null) {
            // With no ad loaded, the caller is told at once that nothing was shown.
            listener.onResult(false, 0);
        }
    }
}
