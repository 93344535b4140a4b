package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void coreStartsThenGameStartsAndScriptsWaitForGetPlatform() {
        GameHost.initCore();
        assertTrue(SDKManager.getMMKV().getLong("FirstLaunch", 0) > 0);
        assertEquals("DefaultAppId", SDKManager.getMMKV().getString("APPID", ""));
        assertTrue(HttpUtils.getRequestQueue() != null);
        boolean[] resumed = {false};
        SDKManager.registerAppResumeCallback(() -> resumed[0] = true);

        GameHost.start();
        assertTrue(resumed[0]);
        assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        assertEquals("GooglePlay", SDKManager.getMMKV().getString("DISTRIBUTION_CHANNEL", ""));
        assertFalse(SDKManager.isInChianMainland());
        // Queued during startup, run by getPlatform; later scripts run at once.
        assertTrue(GameHost.scripts.contains("AppProxy.afterSplashAd();console.log('Splash is end.');"));
        JavaScriptProxy.runJSCode("late()");
        assertEquals("late()", GameHost.scripts.get(GameHost.scripts.size() - 1));
    }

    @Test
    public void activityEventsReachListenersAndAppCallbacks() {
        GameHost.start();
        List<String> calls = new ArrayList<>();
        SDKManager.ActivityListener listener = new SDKManager.ActivityListener() {
            @Override
            public void onPause(Activity activity) {
                calls.add("pause");
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }

            @Override
            public boolean onBackPressed(Activity activity) {
                calls.add("back");
                return true;
            }
        };
        SDKManager.registActivityListener(listener);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        SDKManager.onActivityResume(activity);
        SDKManager.onActivityPause(activity);
        SDKManager.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        assertTrue(SDKManager.onBackPressed(activity));
        // Methods the listener leaves out fall back to the defaults: not consumed.
        assertFalse(SDKManager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        SDKManager.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(List.of("pause", "result 7", "back"), calls);

        SDKManager.unregistActivityListener(listener);
        assertFalse(SDKManager.onBackPressed(activity));

        boolean[] hidden = {false};
        SDKManager.registerAppHideCallback(() -> hidden[0] = true);
        controller.pause();
        assertFalse(hidden[0]);
        GameHost.game.pause();
        assertTrue(hidden[0]);
    }
}
