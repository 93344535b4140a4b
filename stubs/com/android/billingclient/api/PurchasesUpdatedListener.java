/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: told the outcome of a purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * @param purchases null unless the result is OK
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
