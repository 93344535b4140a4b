/*
 * Stand-in for the channel's IAP plug-in, whose billing service cannot be had here. It answers
 * unpaid: a purchase finishes unsuccessful and nothing is pending or restored. Its products, and a
 * paid answer, are set only by a test.
 */
package com.velvabex.sdk.honor.honoriap;

import com.velvabex.sdkmanager.iap.IAPAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HonorIAP extends IAPAdapter {
    private static final Map<String, ProductInfo> products = new LinkedHashMap<>();
    private static boolean paid = false;

    private final Map<String, TransactionInfo> transactions = new LinkedHashMap<>();
    private final List<String> unfinished = new ArrayList<>();
    private final List<String> nonConsumables = new ArrayList<>();

    public static void addTestProduct(ProductInfo productInfo) {
        products.put(productInfo.productId, productInfo);
    }

    public static void setTestPaid(boolean paid) {
        HonorIAP.paid = paid;
    }

    @Override
    public void requestProductInfo(List<String> productIds, ProductType productType) {
        List<ProductInfo> found = new ArrayList<>();
        for (String productId : productIds) {
            if (products.containsKey(productId)) {
                found.add(products.get(productId));
            }
        }
        listener.onGotProductInfo(found, true);
    }

    @Override
    public void requestPayProduct(String productId, ProductType productType) {
        if (!paid || !products.containsKey(productId)) {
            listener.onTransactionFinished(productId, "", false);
            return;
        }
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.transactionId = UUID.randomUUID().toString();
        transactionInfo.productId = productId;
        transactions.put(transactionInfo.transactionId, transactionInfo);
        unfinished.add(transactionInfo.transactionId);
        if (productType == ProductType.NonConsumable) {
            nonConsumables.add(productId);
        }
        listener.onTransactionFinished(productId, transactionInfo.transactionId, true);
    }

    @Override
    public void restoreNonConsumableTransaction() {
        listener.onRestoreNonConsumableTransaction(new ArrayList<>(nonConsumables), true);
    }

    @Override
    public void finishTransaction(String transactionId) {
        unfinished.remove(transactionId);
    }

    @Override
    public void checkUnfinishedTransaction() {
        listener.onPendingTransaction(new ArrayList<>(unfinished));
    }

    @Override
    public TransactionInfo getTransactionInfo(String transactionId) {
        return transactions.get(transactionId);
    }
}
