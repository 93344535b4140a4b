package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

import com.velvabex.sdkmanager.ad.AdModels;

/**
 * 投放多广告模式的通用adapter
 */
public abstract class BaseAdAdapter
{
    /*********** 对外广告接口 ***********/

    /**
     * 初始化广告SDK
     *
     * @param activity
     * @param adConfig
     */
    public abstract void init(Activity activity, AdModels.AdConfig adConfig);

    /**
     * 设置是否获得评估隐私政策问题
     *
     * @param bAccepted
     */
    public abstract void setPrivacyPolicyConsent(boolean bAccepted);

    /**
     * 设置用户年龄
     *
     * @param age
     */
    public abstract void setAge(int age);

    /**
     * 设置当前应用的用户id
     *
     * @param userId
     */
    public abstract void setUserId(String userId);

    /**
     * 显示开屏广告（以activity形式实现）
     *
     * @param activity
     * @param listener
     */
    public void showSplashAd(Activity activity, BaseSplashAd.AdListener listener)
    {
        // The default has no splash ad, so it closes at once and the caller can go on.
        listener.onClosed();
    }

    /**
     * 显示纯奖励广告，与激励广告分开处理
     *
     */
    public boolean isOfferwallAvailable()
    {
        // Offerwall is off unless an adapter overrides this; the default showOfferWallAd does
        // nothing and never calls the listener.
        return false;
    }
    public void showOfferWallAd(BaseOfferWallAd.Listener listener)
    {

    }

    /**
     * 显示激励广告
     * @param listener
     */
    public void showRewardVideoAd(BaseRewardVideoAd.AdListener listener)
    {
        // The default reports not rewarded, not viewed and an ecpm of 0, so callers still get
        // exactly one result.
        listener.onResult(false,false,0);
    }

    /**
     * 激励广告是否缓存完成
     * @return
     */
    public boolean isRewardVideoAdReady()
    {
        // Reports ready by default, so a caller may call show on an adapter that has nothing
        // loaded.
        return true;
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd()
    {
    }

    /**
     * 显示全屏视频（没有奖励的广告，结束的时候不会回调OnComplete事件）
     * @param listener
     */
    public abstract void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener);

    /**
     * Passes a null listener, so implementations of the one-argument method must accept null.
     */
    public void showFullscreenVideoAd()
    {
        showFullscreenVideoAd(null);
    }

    /**
     * 全屏视频是否缓存完成
     * @return
     */
    public boolean isFullscreenVideoAdReady()
    {
        return true;
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBannerAd()
    {
    }

    /**
     * 显示横幅广告（位置，像素）
     *
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void showBannerAd(Activity activity, int x, int y, int width, int height)
    {
    }

    /**
     * 隐藏原生广告
     */
    public void hideNativeAd()
    {
    }

    /**
     * 显示原生广告（位置）
     * @param activity
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void showNativeAd(Activity activity, int x, int y, int width, int height)
    {

    }

    /**
     * 显示原生广告（位置、宽度），默认高度
     * @param activity
     * @param x
     * @param y
     * @param height
     * @param width
     */
    public void showNativeAd(Activity activity, int x, int y, int height, int width, int expressSize)
    {

    }
}
