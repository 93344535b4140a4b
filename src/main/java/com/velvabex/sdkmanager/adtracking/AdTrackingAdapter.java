package com.velvabex.sdkmanager.adtracking;

import android.app.Application;

/**
 * The ad-tracking plug-in type that AdTracking creates by reflection.
 */
public interface AdTrackingAdapter {
    String readChannel(Application context);

    void reportInit();

    void reportKeyAction(String keyAction);

    /**
     * Both outcomes are reported here; success says which one it was.
     */
    void reportPurchase(String orderId, boolean success);

    void reportRegister(String viaStr, boolean success);
}
