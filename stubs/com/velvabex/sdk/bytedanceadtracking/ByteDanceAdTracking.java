/*
 * Stand-in for the ad-tracking plug-in, whose tracking service cannot be had here. It records what
 * it is told; its channel is empty unless a test sets one.
 */
package com.velvabex.sdk.bytedanceadtracking;

import android.app.Application;

import com.velvabex.sdkmanager.adtracking.AdTrackingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ByteDanceAdTracking implements AdTrackingAdapter {
    private static String channel = "";
    /** Each report as "name:arguments", in the order given. */
    public static final List<String> reports = new ArrayList<>();

    public static void setChannel(String channel) {
        ByteDanceAdTracking.channel = channel;
    }

    @Override
    public String readChannel(Application context) {
        return channel;
    }

    @Override
    public void reportInit() {
        reports.add("init");
    }

    @Override
    public void reportKeyAction(String keyAction) {
        reports.add("keyAction:" + keyAction);
    }

    @Override
    public void reportPurchase(String orderId, boolean success) {
        reports.add("purchase:" + orderId + "," + success);
    }

    @Override
    public void reportRegister(String viaStr, boolean success) {
        reports.add("register:" + viaStr + "," + success);
    }
}
