/*
 * Sends events, default parameters, the user id and user properties to Firebase Analytics. It also
 * counts reward-video rewards earned in the first day after first launch, and sends
 * REACH_REWARDVIDEO_TIMES_TARGET when that count equals GSSDK's target.
 */
package com.velvabex.googleservice;

import android.os.Bundle;

import com.velvabex.sdkmanager.Constants;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.event.BaseEventAdapter;
import com.velvabex.sdkmanager.event.EventManager;

public class GoogleEventAdapter extends BaseEventAdapter {

    @Override
    public void sendEvent(String eventName, Bundle params) {
        GSSDK.getFirebaseAnalytics().logEvent(eventName,params);
        if (eventName.equals("krq_ad_reward_video_got_reward")){
            long firstLaunchTime = SDKManager.getMMKV().getLong(Constants.FirstLaunch, 0);
            // 24*60*60*1000 is 86,400,000 ms; with no stored FirstLaunch the time reads as 0, the
            // gap is far larger and nothing is counted.
            if (System.currentTimeMillis() - firstLaunchTime < 24 * 60 * 60 * 1000) {
                //首日完成的激励视频次数。
                int times = SDKManager.getMMKV().getInt("Ad_RewardVideo_Times",0);
                times += 1;
                SDKManager.getMMKV().putInt("Ad_RewardVideo_Times", times);
                // The count lives in MMKV across launches, and equality fires only at the exact
                // target: with a target of 3 the third reward sends the event and a fourth does
                // not.
                if(times == GSSDK.getAdTargetRewardVideoTimes() && times > 0){
                    EventManager.sendEvent("REACH_REWARDVIDEO_TIMES_TARGET", new Bundle());
                }
            }
        }
    }

    @Override
    public void setDefaultEventParameters(Bundle bundle) {
        GSSDK.getFirebaseAnalytics().setDefaultEventParameters(bundle);
    }

    @Override
    public void setUserId(String userId) {
        GSSDK.getFirebaseAnalytics().setUserId(userId);
    }

    @Override
    public void setUserproperty(String key, String value) {
        GSSDK.getFirebaseAnalytics().setUserProperty(key, value);
    }
}
