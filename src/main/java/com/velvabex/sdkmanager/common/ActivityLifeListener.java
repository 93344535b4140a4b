package com.velvabex.sdkmanager.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks activities from resume until stop as a set so app-level resume and hide callbacks fire
 * once per transition, not once per activity.
 */
public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {
    private final Set<Callback> resumeCallbacks = new HashSet<>();
    private final Set<Callback> hideCallbacks = new HashSet<>();
    private final Set<Activity> resumedActivities = new HashSet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        KLog.d("ActivityLifeListener", "Activity %s created.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        KLog.d("ActivityLifeListener", "Activity %s started.", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        KLog.d("ActivityLifeListener", "Activity %s resumed.", activity.getLocalClassName());
        // The set ignores a duplicate resume of the same activity, such as one after a pause
        // without a stop, so the count stays right and no resume callback fires for it.
        // Size 1 after adding means the app went from no visible activity to one; switching
        // between two activities keeps the size above zero, as the old one stops only after the
        // new one resumes, so resume callbacks do not fire again.
        if (resumedActivities.add(activity) && resumedActivities.size() == 1) {
            for (Callback runnable : resumeCallbacks) {
                // Each callback is wrapped on its own so one throwing does not stop the rest or
                // break the lifecycle dispatch.
                try {
                    runnable.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the callbacks, so a callback still sees the previous current activity.
        SDKManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        KLog.d("ActivityLifeListener", "Activity %s paused.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Removing an activity that was never added is harmless and leaves the size unchanged.
        resumedActivities.remove(activity);
        // Zero means no activity is visible any more, which is treated as the app being hidden.
        if (resumedActivities.size() == 0) {
            for (Callback runnable : hideCallbacks) {
                try {
                    runnable.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface Callback {
        void onCallback();
    }

    /**
     * Callbacks are kept in a set, so registering the same instance twice stores it once and one
     * unregister removes it.
     */
    public void registerAppHideCallback(Callback callback) {
        hideCallbacks.add(callback);
    }

    public void registerAppResumeCallback(Callback callback) {
        resumeCallbacks.add(callback);
    }

    public void unregisterAppHideCallback(Callback callback) {
        hideCallbacks.remove(callback);
    }

    public void unregisterAppResumeCallback(Callback callback) {
        resumeCallbacks.remove(callback);
    }
}
