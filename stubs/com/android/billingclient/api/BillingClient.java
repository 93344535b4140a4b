/*
 * Stand-in for Google Play Billing's BillingClient: a store that takes no money. It knows only the
 * products a test added with addTestProduct, and a purchase flow is cancelled by the user unless a
 * test called setTestPurchasesPaid(true); only paid flows leave purchases to query, acknowledge or
 * consume. The store is kept for the process, like the user's account on the device. Every answer
 * comes on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    // Purchase JSON by purchase token; a consumed purchase is removed.
    private static final Map<String, JSONObject> ownedPurchases = new LinkedHashMap<>();
    private static boolean purchasesPaid = false;
    private static KeyPair signingKeys;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test-facing: puts a product in the store. A SUBS product has no one-time offer, so its price
     * arguments are not used.
     */
    public static synchronized void addTestProduct(String productId, String productType, String title, String name,
                                                   String description, String formattedPrice, long priceAmountMicros,
                                                   String priceCurrencyCode) {
        final ProductDetails.OneTimePurchaseOfferDetails offer = ProductType.INAPP.equals(productType)
                ? new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, priceCurrencyCode)
                : null;
        products.put(productId, new ProductDetails(productId, productType, title, name, description, offer));
    }

    /**
     * Test-facing: whether the user pays in the purchase flows launched from now on.
     */
    public static synchronized void setTestPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    /**
     * Test-facing: empties the store of products and purchases and stops paying.
     */
    public static synchronized void clearTestStore() {
        products.clear();
        ownedPurchases.clear();
        purchasesPaid = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // The connection always succeeds here with OK; Play Billing can report setup errors, and
        // this stub never calls onBillingServiceDisconnected.
        post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!connected) {
            post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                final ProductDetails details = products.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!connected) {
            post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (JSONObject json : ownedPurchases.values()) {
                final ProductDetails details = products.get(json.optString("productId"));
                if (details != null && params.productType.equals(details.getProductType())) {
                    found.add(toPurchase(json));
                }
            }
        }
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Opens the flow and answers at once; its outcome reaches the PurchasesUpdatedListener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        final List<String> productIds = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams productParams : params.productDetailsParamsList) {
            productIds.add(productParams.productDetails.getProductId());
        }
        final String packageName = activity.getPackageName();
        // No purchase screen is shown: the outcome depends only on the paid flag when this posted
        // task runs, where Play Billing lets the user choose.
        post(() -> {
            final BillingResult result;
            final List<Purchase> bought;
            synchronized (BillingClient.class) {
                if (!purchasesPaid) {
                    result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
                    bought = null;
                } else if (ownsAny(productIds)) {
                    result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                    bought = null;
                } else {
                    final JSONObject json = newPurchaseJson(packageName, productIds);
                    ownedPurchases.put(json.optString("purchaseToken"), json);
                    result = new BillingResult(BillingResponseCode.OK, "");
                    bought = new ArrayList<>();
                    bought.add(toPurchase(json));
                }
            }
            purchasesUpdatedListener.onPurchasesUpdated(result, bought);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            final JSONObject json = ownedPurchases.get(params.purchaseToken);
            if (!connected) {
                result = disconnected();
            } else if (json == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
            } else {
                putJson(json, "acknowledged", true);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            if (!connected) {
                result = disconnected();
            } else if (ownedPurchases.remove(params.purchaseToken) == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
            } else {
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    private static boolean ownsAny(List<String> productIds) {
        for (JSONObject json : ownedPurchases.values()) {
            final JSONArray owned = json.optJSONArray("productIds");
            for (int i = 0; owned != null && i < owned.length(); i++) {
                if (productIds.contains(owned.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject newPurchaseJson(String packageName, List<String> productIds) {
        final Random random = new Random();
        final String orderId = String.format(Locale.ROOT, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
        final JSONObject json = new JSONObject();
        putJson(json, "orderId", orderId);
        putJson(json, "packageName", packageName);
        putJson(json, "productId", productIds.get(0));
        putJson(json, "productIds", new JSONArray(productIds));
        putJson(json, "purchaseTime", System.currentTimeMillis());
        putJson(json, "purchaseState", 0);
        putJson(json, "purchaseToken", UUID.randomUUID().toString());
        putJson(json, "quantity", 1);
        putJson(json, "acknowledged", false);
        return json;
    }

    private static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase toPurchase(JSONObject json) {
        final String originalJson = json.toString();
        try {
            return new Purchase(originalJson, sign(originalJson));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs with a key made once for the process, as the store signs with the app's key.
     */
    private static String sign(String data) {
        try {
            if (signingKeys == null) {
                final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKeys = generator.generateKeyPair();
            }
            final Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKeys.getPrivate());
            signature.update(data.getBytes());
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled = false;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only the codes this stub returns are defined, with the same values as Play Billing, which
     * defines more.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
