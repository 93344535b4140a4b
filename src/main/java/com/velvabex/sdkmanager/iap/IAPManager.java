package com.velvabex.sdkmanager.iap;

import android.app.Activity;

import com.velvabex.sdkmanager.KLog;

/**
 * Finds the channel's IAP plug-in by reflection, from the IAP classes the startup probes look for.
 */
public class IAPManager {
    private static IAPAdapter iapAdapter;

    private static IAPAdapter createAdapter() {
        // The order is the priority: the first class that loads and is an IAPAdapter is used.
        String[] adapterList = {"com.velvabex.sdk.honor.honoriap.HonorIAP", "com.velvabex.huawei.hmshelper.HMSIAPHelper"};
        for (String adapterClzName : adapterList) {
            try {
                return (IAPAdapter) Class.forName(adapterClzName).getConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                KLog.i("IAPManager", e.toString());
            }
        }
        return null;
    }

    public static void init(Activity activity) {
        // A null result is not remembered, so a later init tries to create the adapter again.
        if (iapAdapter == null) {
            iapAdapter = createAdapter();
        }
        if (iapAdapter != null) {
            iapAdapter.init(activity);
        }
    }

    /**
     * @return null when no IAP plug-in is packaged
     */
    public static IAPAdapter getIAPAdapter() {
        return iapAdapter;
    }

    public static void setIAPListener(IAPAdapter.IAPListener listener) {
        // Throws NullPointerException when no plug-in was found or init has not run.
        iapAdapter.setIAPListener(listener);
    }
}
