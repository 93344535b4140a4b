/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: told how an acknowledge
 * ended.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
