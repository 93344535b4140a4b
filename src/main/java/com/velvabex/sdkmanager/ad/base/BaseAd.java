/*
 * Shared base for every ad type. Subclasses set adType in their constructors, then call the
 * protected hooks (onClick, onClose, onComplete, onError, onLoad, onShow); each hook logs and
 * passes to sendAdEvent. sendAdEvent maps adType to an event name and forwards a JSON payload to
 * EventManager. sendOnEarnEvent also posts the ecpm to the backend, but only once a subclass has
 * set it above zero.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Build;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.event.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装广告共用的功能，例如上报回调等。
 */
public abstract class BaseAd
{
    /**
     * Placement id copied into every event payload. It is not assigned in this class, so it stays
     * null until a subclass sets it, and org.json drops a key whose value is put as null.
     */
    protected String adPosId;

    /**
     * Price attached to OnEarn events and to the backend report. A value of 0 or below means there
     * is nothing to report, because sendOnEarnEvent acts only when it is positive.
     */
    protected int ecpm = 0;

    /**
     * Chooses the event name in sendAdEvent and tags log lines. Any value outside the six switch
     * cases, including this default, is reported as UnknownAdEvent.
     */
    protected String adType = "Invalid";

    private void sendAdEvent(String event, int code, String message)
    {
        String eventName = "UnknownAdEvent";
        switch (adType)
        {
            case "NativeAd":
                eventName = "NativeAdEvent";
                break;
            case "SplashAd":
                eventName = "SplashAdEvent";
                break;
            case "InterstitialAd":
                eventName = "InterstitialAdEvent";
                break;
            case "FullScreenVideoAd":
                eventName = "FullScreenVideoAdEvent";
                break;
            case "RewardVideoAd":
                eventName = "RewardVideoAdEvent";
                break;
            case "BannerAd":
                eventName = "BannerAdEvent";
                break;
            default:
                break;
        }

        JSONObject params = new JSONObject();
        // A JSONException is only printed, so the payload is still sent with whatever keys were
        // put before the failure.
        try
        {
            params.put("adPosId",adPosId);
            params.put("event",event);
            params.put("code",code);
            params.put("msg",message);
            params.put("device", Build.MODEL);
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
        }

        // Only OnEarn events carry the ecpm as the event value; every other event sends 0. With
        // ecpm 150, OnEarn sends 150 and OnShow sends 0.
        EventManager.sentVelvabexEvent(eventName, event.equals("OnEarn") ? ecpm : 0,params.toString());
    }

    protected void onClick()
    {
        KLog.d(adType,"on click.");
        sendAdEvent("OnClick", 0,"");
    }

    protected void onClose()
    {
        KLog.d(adType,"on close.");
        sendAdEvent("OnClose", 0,"");
    }

    protected void onComplete()
    {
        KLog.d(adType,"on complete.");
        sendAdEvent("OnComplete", 0,"");
    }

    protected void onError(int code, String message)
    {
        KLog.d(adType,"onError: code:%d msg:%s",code,message);
        sendAdEvent("OnError", code,message);
    }

    protected void onLoad()
    {
        KLog.d(adType,"on load.");
        sendAdEvent("OnLoad", 0,"");
    }

    protected void onShow()
    {
        KLog.d(adType,"on show.");
        sendAdEvent("OnShow", 0,"");
    }

    /**
     * 上报ecpm到服务器
     */
    public void sendOnEarnEvent()
    {
        // Skips both the local event and the HTTP report when no price was recorded.
        if (ecpm > 0)
        {
            KLog.d(adType,"on earn %d分",ecpm);
            sendAdEvent("OnEarn", 0,"");

            JSONObject params = new JSONObject();
            try
            {
                // Falls back to "-1" when no user id has been stored.
                params.put("userId",SDKManager.getMMKV().getString("USER_ID", "-1"));
                params.put("ecpm",ecpm);
                params.put("adType",adType);
            }
            catch (JSONException jsonException)
            {
                jsonException.printStackTrace();
            }
            // Both callbacks only log the reply; nothing is retried and the caller is not told the
            // outcome.
            HttpUtils.httpPostWithAppid("https://game.ads-backend.example/default/user/videoAd", params, new HttpUtils.HttpListener()
            {
                @Override
                public void onFail(JSONObject jsonObject)
                {
                    KLog.d(adType,"report ecpm error " + jsonObject.toString());
                }

                @Override
                public void onSuccess(JSONObject jsonObject)
                {
                    KLog.d(adType,"report ecpm " + jsonObject.toString());
                }
            });
        }
    }

    /**
     * 所有广告均需要实现的初始化方法
     * @param posId
     */
    public abstract void init(String posId);
}
