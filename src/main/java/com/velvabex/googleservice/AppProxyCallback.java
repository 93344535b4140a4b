/*
 * Declares the notifications an app proxy receives for save files, remote config sync, sign-in and
 * sign-out, product details, purchase results, pending orders and restored non-consumable
 * purchases.
 */
package com.velvabex.googleservice;

import java.util.List;

public interface AppProxyCallback {
    void onSaveFile(boolean success);

    void onLoadSaveFile(boolean success, String content);

    void onRemoteConfigSynced(boolean success);

    void onSignInFailed(String msg);

    void onGotSkuDetail(boolean success, String details);

    void onPendingOrder(List<String> orderList);

    void onPurchaseResult(String sku, boolean success);

    void onSignIn();

    void onSignOut();

    void onRestoreNonConsumablePurchase(List<String> nonConsumableList);
}
