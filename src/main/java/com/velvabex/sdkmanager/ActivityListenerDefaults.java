/*
 * Static no-op fallbacks for each SDKManager.ActivityListener callback, each taking the listener
 * as its first argument; the two boolean hooks return false.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

public final class ActivityListenerDefaults {

    public static void onResume(SDKManager.ActivityListener listener, Activity activity) {
    }

    public static void onRequestPermissionsResult(SDKManager.ActivityListener listener, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static boolean onBackPressed(SDKManager.ActivityListener listener, Activity activity) {
        // Returning false reports the back press as not handled by this listener.
        return false;
    }

    public static void onPause(SDKManager.ActivityListener listener, Activity activity) {
    }

    public static void onActivityResult(SDKManager.ActivityListener listener, Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static boolean dispatchTouchEvent(SDKManager.ActivityListener listener, MotionEvent ev) {
        // False means the touch event is not consumed here.
        return false;
    }
}
