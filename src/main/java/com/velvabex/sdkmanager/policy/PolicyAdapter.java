package com.velvabex.sdkmanager.policy;

import android.app.Activity;

/**
 * Base for consent plug-ins; PolicyManager creates one by reflection outside mainland China.
 */
public abstract class PolicyAdapter {
    protected Activity activity;
    protected PolicyListener listener;

    /**
     * Keeps the activity and listener for the subclass, which reports its result through
     * listener.onResult.
     */
    public void showOrRequest(Activity activity, PolicyListener listener) {
        // A subclass that overrides this must call super, or activity and listener stay null.
        this.activity = activity;
        this.listener = listener;
    }

    public interface PolicyListener {
        /**
         * @param code 1 done, -1 failed
         */
        void onResult(int code, String msg);
    }
}
