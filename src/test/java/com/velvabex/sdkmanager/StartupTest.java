package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvabex.sdkmanager.common.ActivityLifeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void coreStartsThenGameStarts() {
        GameHost.initCore();
        assertTrue(SDKManager.getMMKV().getLong("FirstLaunch", 0) > 0);
        assertEquals("DefaultAppId", SDKManager.getMMKV().getString("APPID", ""));
        assertTrue(HttpUtils.getRequestQueue() != null);
        boolean[] resumed = {false};
        SDKManager.registerAppResumeCallback(() -> resumed[0] = true);
        GameHost.start();
        assertTrue(resumed[0]);
        assertTrue(GameHost.scripts.contains("AppProxy.afterSplashAd();console.log('Splash is end.');"));
    }
}
