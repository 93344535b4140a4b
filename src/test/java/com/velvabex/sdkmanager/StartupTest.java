/*
 * Follows the SDK from core start, through game start, into the app lifecycle. initCore creates
 * the auto-init provider, which records the first launch, the default app id and the request
 * queue. Callbacks registered before GameHost.start count the resume and the InitSDK event. A
 * second activity must not rerun startup, and lifecycle moves between activities decide when the
 * app counts as hidden. The second test checks that listeners receive activity events, that
 * methods they leave out keep their defaults, and that unregistering stops delivery.
 */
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
        // The provider stores the first launch under FirstLaunch as a long greater than zero.
        assertTrue(SDKManager.getMMKV().getLong("FirstLaunch", 0) > 0);
        assertEquals("DefaultAppId", SDKManager.getMMKV().getString("APPID", ""));
        assertTrue(HttpUtils.getRequestQueue() != null);
        int[] resumed = {0};
        SDKManager.registerAppResumeCallback(() -> resumed[0]++);
        int[] inits = {0};
        SDKManager.registEventListener(message -> {
            // Only messages whose data bundle has Event set to "InitSDK" are counted.
            inits[0] += "InitSDK".equals(message.getData().getString("Event")) ? 1 : 0;
            return false;
        });

        GameHost.start();
        // Exactly one resume callback fires during start.
        assertEquals(1, resumed[0]);
        // A recreated or second activity only becomes current; startup does not run again.
        Activity recreated = Robolectric.buildActivity(Activity.class).create().get();
        // This activity is only created, not resumed, before being handed to the SDK.
        SDKManager.onActivityCreated(recreated);
        GameHost.idle();
        assertEquals(1, inits[0]);
        assertEquals(recreated, SDKManager.getCurrentActivity());
        assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        assertEquals("GooglePlay", SDKManager.getMMKV().getString("DISTRIBUTION_CHANNEL", ""));
        assertFalse(SDKManager.isInChianMainland());
        // Queued during startup, run by getPlatform; later scripts run at once.
        assertTrue(GameHost.scripts.contains("AppProxy.afterSplashAd();console.log('Splash is end.');"));
        JavaScriptProxy.runJSCode("late()");
        // Because start has already called getPlatform, runJSCode passes the script straight to
        // the runner.
        assertEquals("late()", GameHost.scripts.get(GameHost.scripts.size() - 1));

        // Activities of this test's application reach the lifecycle listener. In an in-app switch
        // the game pauses before the next activity resumes, and stops after.
        boolean[] hidden = {false};
        SDKManager.registerAppHideCallback(() -> hidden[0] = true);
        GameHost.game.pause();
        // setup creates, starts and resumes the next activity between the game's pause and its
        // stop.
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        GameHost.game.stop();
        // A pause without a stop, as under a system dialog, keeps the app visible too.
        next.pause().resume();
        assertFalse(hidden[0]);
        // The resume count stays at one, so moving between the app's own activities is not treated
        // as coming back.
        assertEquals(1, resumed[0]);
        next.pause().stop();
        // With both activities now stopped, the hide callback runs.
        assertTrue(hidden[0]);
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
        // These calls are made directly, as an activity forwarding its own events would make them.
        SDKManager.onActivityResume(activity);
        SDKManager.onActivityPause(activity);
        SDKManager.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        // The listener's true is returned as the result.
        assertTrue(SDKManager.onBackPressed(activity));
        // Methods the listener leaves out fall back to the defaults: not consumed.
        assertFalse(SDKManager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        // The listener has no permissions handler, so this call adds nothing to calls.
        SDKManager.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(List.of("pause", "result 7", "back"), calls);

        SDKManager.unregistActivityListener(listener);
        // After unregistering, nothing consumes back, so the result is false.
        assertFalse(SDKManager.onBackPressed(activity));
    }
}
