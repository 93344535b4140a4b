/*
 * Static facade that routes ad calls to a single BaseAdAdapter. The adapter is set either by
 * registPlatform or, on init, by reflection that instantiates the first loadable class from a
 * fixed set of names. Callers store the config, consent and age through setters before init, which
 * pushes consent and age to the adapter and then calls adapter.init. Without an adapter most calls
 * do nothing, but reward and splash requests still answer their listeners so caller flows
 * continue. Impression listeners are kept in a set and notified by onAdImpression.
 */
package com.velvabex.sdkmanager.ad;

import android.app.Activity;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseOfferWallAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class AdManager {

    /**
     * Null means no ad SDK was found or registered.
     */
    private static BaseAdAdapter adapter;
    private static AdModels.AdConfig adConfig;
    private static boolean privacyPolicyConsent;
    /**
     * -1 is the "not set" sentinel that init checks before forwarding the age.
     */
    private static int age  = -1;
    private static double targetFirstDayRevenue;
    /**
     * A HashSet, so a listener added twice is stored once and notification order is undefined.
     */
    private static final Set<ImpressionListener> impressionListeners = new HashSet<>();

    @SuppressWarnings("unchecked")
    private static BaseAdAdapter createAdapter() {
        // HashSet iteration order is not insertion order, so if several of these classes are
        // present, which one is chosen is not fixed by the order below.
        Set<String> adapterList = new HashSet<>();
        adapterList.add("com.velvabex.openmediationad.OpenMediationAdAdapter");
        adapterList.add("com.velvabex.ironsourceadapter.IronSourceAdapter");
        adapterList.add("com.velvabex.tencentadwithdataplugin.TencentAdWithDataPlugin");
        // 添加 OPPO 广告适配器
        adapterList.add("com.velvabex.ad.oppoadadapter.OppoAdAdapter");
        // 添加 233 广告适配器
        adapterList.add("com.velvabex.ad.m233adadapter.M233AdAdapter");
        // 添加 华为 广告适配器
        adapterList.add("com.velvabex.ad.huaweiadadapter.HuaweiAdAdapter");
        // 添加 Momoyu 广告适配器
        adapterList.add("com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter");
        // 添加 Transsion 广告适配器
        adapterList.add("com.velvabex.sdk.transsionadapter.TranssionAdapter");
        // 添加 Max 广告适配器
        adapterList.add("com.velvabex.ad.maxadadapter.MaxAdAdapter");
        // 添加 Admob 广告适配器
        adapterList.add("com.velvabex.ad.admob.AdMobAdapter");
        // 添加 Ohayoo 广告适配器
        adapterList.add("com.velvabex.sdk.Ohayoo.OhayooAdAdapter");
        for (String adapterClzName : adapterList) {
            try {
                Class<? extends BaseAdAdapter> adapterClazz = (Class<? extends BaseAdAdapter>) Class.forName(adapterClzName);
                // Needs a public no-argument constructor; the first class that loads and
                // instantiates is returned.
                return adapterClazz.getConstructor().newInstance();
            } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                KLog.i("AdManager", e.toString());
            }
        }
        return null;
    }

    public static void addAdImpressionListener(ImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public static BaseAdAdapter getAdAdapter() {
        return adapter;
    }

    public static double getTargetFirstDayRevenue() {
        // Elapsed milliseconds since the "FirstLaunch" value in MMKV; if the key is absent, the
        // default 0 makes the duration the full epoch time, so the target is skipped.
        long duration = System.currentTimeMillis() - SDKManager.getMMKV().getLong("FirstLaunch", 0);
        // 86400000 ms is 24 hours. Example: 2 hours after first launch with a target of 0.5, it
        // returns 0.5; after 25 hours, or with a target of 0 or less, it returns 9.99999999E07.
        if (duration < 86400000 && targetFirstDayRevenue > 0) {
            return targetFirstDayRevenue;
        }
        return 9.99999999E07;
    }

    public static void hideBannerAd() {
        if (adapter != null) {
            adapter.hideBannerAd();
        }
    }

    public static void hideNativeAd() {
        if (adapter != null) {
            adapter.hideNativeAd();
        }
    }

    public static void init(Activity activity) {
        // An adapter already set by registPlatform is kept; reflection runs only when none is set.
        if (adapter == null) {
            adapter = createAdapter();
        }
        // The config must be set before init, or init only logs a warning and the adapter is not
        // initialised.
        if (adapter != null && adConfig != null) {
            // Consent always reaches the adapter; age only after setAge was given a non-negative
            // value, so the default -1 skips it.
            adapter.setPrivacyPolicyConsent(privacyPolicyConsent);
            if (age >= 0) {
                adapter.setAge(age);
            }
            adapter.init(activity, adConfig);
        } else {
            KLog.w("AdManager", "未集成广告SDK或配置为空。");
        }
    }

    public static boolean isOfferwallAvailable() {
        if (adapter != null) {
            return adapter.isOfferwallAvailable();
        }
        return false;
    }

    public static void onAdImpression(Object impression) {
        // Listeners must not add or remove listeners during the callback, because the set is
        // iterated directly.
        for (ImpressionListener listener : impressionListeners) {
            listener.onAdImpression(impression);
        }
    }

    public static void registPlatform(BaseAdAdapter adapter) {
        // Replaces any current adapter without initialising it; call init afterwards.
        AdManager.adapter = adapter;
    }

    public static void removeAdImpressionListener(ImpressionListener listener) {
        impressionListeners.remove(listener);
    }

    public static void setAge(int age) {
        AdManager.age = age;
    }

    public static void setConfig(AdModels.AdConfig config) {
        adConfig = config;
    }

    public static void setPrivacyPolicyConsent(boolean consent) {
        AdManager.privacyPolicyConsent = consent;
    }

    public static void setTargetFirstDayRevenue(double targetFirstDayRevenue) {
        AdManager.targetFirstDayRevenue = targetFirstDayRevenue;
    }

    public static void showBannerAd(Activity activity, int adWidth, int adHeight, int position, int offset) {
        if (adapter != null) {
            adapter.showBannerAd(activity, adWidth, adHeight, position, offset);
        }
    }

    public static void showFullscreenVideoAd() {
        if (adapter != null) {
            adapter.showFullscreenVideoAd();
        }
    }

    public static void showInterstitialAd() {
        if (adapter != null) {
            adapter.showInterstitialAd();
        }
    }

    public static void showNativeAd(Activity anchor, int gravity, int width, int height, int offset) {
        if (adapter != null) {
            adapter.showNativeAd(anchor, gravity, width, height, offset);
        }
    }

    public static void showOfferWallAd(BaseOfferWallAd.Listener listener) {
        if (adapter != null) {
            adapter.showOfferWallAd(listener);
        }
    }

    public static void showRewardVideoAd(BaseRewardVideoAd.AdListener adListener) {
        if (adapter != null) {
            adapter.showRewardVideoAd(adListener);
        } else {
            // With no adapter, the listener is answered at once with (false, false, 0) so the
            // caller is not left waiting.
            adListener.onResult(false, false, 0);
        }
    }

    public static void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        if (adapter != null) {
            adapter.showSplashAd(activity, listener);
        } else {
            if (listener != null) {
                // A null listener is tolerated here, unlike in showRewardVideoAd.
                listener.onClosed();
            }
        }
    }

    public static boolean isRewardVideoAdReady() {
        return true;
    }

    public static void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener adListener) {
        // With no adapter, this listener is never called.
        if (adapter != null) {
            adapter.showFullscreenVideoAd(adListener);
        }
    }

    public static void showNativeAd(Activity activity, int adWidth, int adHeight, int position, int offset, int count) {
        if (adapter != null) {
            adapter.showNativeAd(activity, adWidth, adHeight, position, offset, count);
        }
    }

    /**
     * Callbacks registered through addAdImpressionListener and invoked by onAdImpression.
     */
    public interface ImpressionListener {
        /**
         * impression 参数的类型在广告平台对应的 SDK 加入后才是有效类型，否则存在类型转换异常的风险
         */
        void onAdImpression(Object impression);
    }
}
