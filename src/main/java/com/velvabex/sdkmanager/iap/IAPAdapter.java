package com.velvabex.sdkmanager.iap;

import android.app.Activity;

import java.util.List;

/**
 * Base for the IAP plug-ins; IAPManager creates one by reflection and hands it the activity.
 */
public abstract class IAPAdapter {
    /**
     * Both stay null until init and setIAPListener have run.
     */
    protected Activity activity;
    protected IAPListener listener;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setIAPListener(IAPListener listener) {
        this.listener = listener;
    }

    public abstract void requestProductInfo(List<String> productIds, ProductType productType);

    /**
     * Results come back through listener, not as a return value.
     */
    public abstract void requestPayProduct(String productId, ProductType productType);

    public abstract void restoreNonConsumableTransaction();

    public abstract void finishTransaction(String transactionId);

    public abstract void checkUnfinishedTransaction();

    /**
     * @return null for an unknown transaction
     */
    public abstract TransactionInfo getTransactionInfo(String transactionId);

    /**
     * Passed with each request so the plug-in can handle consumables, one-off items and
     * subscriptions differently.
     */
    public enum ProductType {Consumable, NonConsumable, Subscription}

    /**
     * Sent to the game as JSON, with the keys GSSDK uses for products.
     */
    public static class ProductInfo {
        public String productId;
        public String title;
        public String description;
        public String price;
    }

    public static class TransactionInfo {
        public String transactionId;
        public String productId;
    }

    public interface IAPListener {
        void onGotProductInfo(List<ProductInfo> productInfoList, boolean isSuccess);

        void onPendingTransaction(List<String> pendingTransactions);

        void onRestoreNonConsumableTransaction(List<String> productIds, boolean isSuccess);

        void onTransactionFinished(String productId, String transactionId, boolean isSuccess);
    }
}
