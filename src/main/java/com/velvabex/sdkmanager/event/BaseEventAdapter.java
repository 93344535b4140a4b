/*
 * Contract an analytics backend implements to receive EventManager's user id, user property, event
 * and default parameter calls.
 */
package com.velvabex.sdkmanager.event;

import android.os.Bundle;

public abstract class BaseEventAdapter {
    public abstract void setUserId(String userId);
    public abstract void setUserproperty(String key, String value);
    public abstract void sendEvent(String eventName, Bundle parameters);
    public abstract void setDefaultEventParameters(Bundle params);

    /**
     * No-op by default, so only adapters that handle transactions override it.
     */
    public void transaction(
            String transactionID,
            String affiliation,
            int revenue,
            double shipping,
            String tax,
            String coupon
    ){}
}
