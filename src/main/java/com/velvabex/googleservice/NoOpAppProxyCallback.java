/*
 * Implements AppProxyCallback with empty method bodies, so every notification sent to it is
 * dropped.
 */
package com.velvabex.googleservice;

import java.util.List;

public class NoOpAppProxyCallback implements AppProxyCallback {
    @Override
    public void onSaveFile(boolean success) {

    }

    /**
     * Unlike JavaScriptAppProxyCallback, no temporary file is written for the content.
     */
    @Override
    public void onLoadSaveFile(boolean success, String content) {

    }

    @Override
    public void onRemoteConfigSynced(boolean success) {

    }

    @Override
    public void onSignInFailed(String msg) {

    }

    @Override
    public void onGotSkuDetail(boolean success, String details) {

    }

    @Override
    public void onPendingOrder(List<String> orderList) {

    }

    @Override
    public void onPurchaseResult(String sku, boolean success) {

    }

    @Override
    public void onSignIn() {

    }

    @Override
    public void onSignOut() {

    }

    @Override
    public void onRestoreNonConsumablePurchase(List<String> nonConsumableList) {

    }
}
