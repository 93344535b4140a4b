/*
 * Wraps Google Play Billing, Play Games sign-in, cloud saves and leaderboards, Firebase Analytics,
 * Remote Config and Messaging, and the advertising id behind static methods, and reports results
 * to a single AppProxyCallback listener. init has to run first: it stores the activity and the
 * listener that later calls use, and any later init returns at once. For billing, loadSkuDetail
 * fills the BillingManager product cache, purchaseSku opens the Play purchase screen,
 * onPurchasesUpdated records each new purchase by order id, and confirmPurchase then acknowledges
 * or consumes it, reports it and sends tracking events. Saves, leaderboards and remote config each
 * start an asynchronous Task whose completion handler reports to the same listener.
 */
package com.velvabex.googleservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSSDK {

    private static final String TAG = "GSSDK";

    /**
     * Created in init from the application context, so it is null until init has run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = null;
    @SuppressLint("StaticFieldLeak")
    private static FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    /**
     * Set once by init. Billing, sign-in, save and remote-config results all report through it, so
     * those paths expect init to have run.
     */
    private static AppProxyCallback mServiceListener = null;

    /**
     * The first activity passed to init. It also blocks any second init, and the no-argument
     * sign-in, the snapshot, leaderboard and purchase calls all use it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity INIT_ACTIVITY = null;
    /**
     * Request code that showLeaderboard passes to startActivityForResult and that onActivityResult
     * matches to raise OnLeaderboardDismiss.
     */
    private static final int RC_LEADERBOARD = 9004;

    /**
     * Holds all billing state in static fields. Its synchronized methods lock
     * BillingManager.class, which is a different monitor from GSSDK's synchronized methods. The
     * lambdas they hand to the billing client run later and do not hold that lock.
     */
    static class BillingManager {
        private static BillingClient billingClient = null;
        /**
         * Product details cache keyed by product id. Entries are only added or replaced, so it
         * builds up across queries. launchPurchaseFlow and trackPurchaseEvents both read from it.
         */
        private static final Map<String, ProductDetails> skuDetails = new HashMap<>();
        /**
         * Tracks the client's connection. Connecting stops querySkuDetailsByType from starting a
         * second connection. A failed setup or a disconnect sets NotConnected.
         */
        private static ConnectionState connectionState = ConnectionState.Default;
        /**
         * handlePurchase compares a purchase against only the first element. While the list is
         * empty, every purchase takes the consume branch.
         */
        private static final LinkedList<String> pendingSkus = new LinkedList<>();
        /**
         * Purchases keyed by order id, filled by onPurchasesUpdated and queryPendingPurchases.
         * Nothing here removes an entry, so getPurchaseJson still finds an order after it has been
         * confirmed.
         */
        private static final Map<String, Purchase> purchases = new HashMap<>();

        /**
         * Default means startBillingConnection has not run yet. It counts as not connected but is
         * not Connecting, so the first query starts a connection.
         */
        private enum ConnectionState {
            Default,
            Connecting,
            Connected,
            NotConnected
        }

        /**
         * Gathers product ids, not order ids, from acknowledged INAPP and SUBS purchases and skips
         * unacknowledged ones. A purchase that covers several products adds each of them.
         */
        public static synchronized void restorePurchases() {
            // Both callbacks capture this one list. The SUBS callback appends to what the INAPP
            // callback has already gathered.
            final List<String> orders = new ArrayList<>();
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase :
                            list) {
                        if (!purchase.isAcknowledged())
                            continue;
                        orders.addAll(purchase.getProducts());
                    }
                }
                // Nested so that INAPP and SUBS results gather in one list before a single
                // onRestoreNonConsumablePurchase call. A failed query just adds nothing.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, subsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase :
                                subsList) {
                            if (!purchase.isAcknowledged())
                                continue;
                            orders.addAll(purchase.getProducts());
                        }
                    }
                    mServiceListener.onRestoreNonConsumablePurchase(orders);
                });
            });
        }

        /**
         * Does the reverse of restorePurchases. Unacknowledged INAPP and SUBS purchases go into
         * the purchases map so confirmPurchase can find them by order id. The listener then
         * receives every key in the map, including orders recorded earlier by onPurchasesUpdated.
         */
        public static synchronized void queryPendingPurchases() {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, list) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase :
                            list) {
                        if (purchase.isAcknowledged())
                            continue;
                        // Keyed by order id, so when a later check returns the same order it
                        // replaces the entry instead of adding a duplicate.
                        purchases.put(purchase.getOrderId(), purchase);
                    }
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, subsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase subs :
                                subsList) {
                            if (subs.isAcknowledged())
                                continue;
                            purchases.put(subs.getOrderId(), subs);
                        }
                    }
                    // The key set is copied into a new list, so the listener gets a snapshot that
                    // later puts do not change.
                    mServiceListener.onPendingOrder(new ArrayList<>(purchases.keySet()));
                });
            });
        }

        /**
         * If billing is not connected, querySkuDetailsByType never calls its callback, so no
         * onGotSkuDetail is sent for that call.
         */
        public static synchronized void querySkuDetails(List<String> inApps, List<String> subs) {
            // The SUBS query starts only from the INAPP callback, so the two run one after the
            // other and the listener fires once. inAppOk and subsOk are ignored: onGotSkuDetail always
            // reports true. It sends every cached detail, including those from earlier calls.
            querySkuDetailsByType(inApps, BillingClient.ProductType.INAPP, (inAppOk, inAppMsg) -> querySkuDetailsByType(subs, BillingClient.ProductType.SUBS, (subsOk, subsMsg) -> {
                // Each element is an object with productId, inapp, title, name and description.
                // The price fields are added only when the product has a one-time offer, so
                // subscription products come without them.
                final JSONArray jsonArray = new JSONArray();
                KLog.d(TAG, "************ 获得商品详情 ************");
                for (ProductDetails skuDetails : skuDetails.values()
                ) {
                    try {
                        final JSONObject temp = new JSONObject();
                        temp.put("productId", skuDetails.getProductId());
                        // The key is named inapp, but it holds the product type string from
                        // BillingClient.ProductType, either "inapp" or "subs".
                        temp.put("inapp", skuDetails.getProductType());
                        temp.put("title", skuDetails.getTitle());
                        temp.put("name", skuDetails.getName());
                        temp.put("description", skuDetails.getDescription());
                        final ProductDetails.OneTimePurchaseOfferDetails priceDetails = skuDetails.getOneTimePurchaseOfferDetails();
                        if (priceDetails != null) {
                            temp.put("price", priceDetails.getFormattedPrice());
                            // Price in millionths of the currency unit. For example, a price of
                            // 0.99 is sent as 990000.
                            temp.put("price_amount_micros", priceDetails.getPriceAmountMicros());
                            temp.put("price_currency_code", priceDetails.getPriceCurrencyCode());
                        }
                        jsonArray.put(temp);
                        KLog.d(TAG, "* %s (%s)", skuDetails.getProductId(), skuDetails.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                KLog.d(TAG, "*********************************");
                mServiceListener.onGotSkuDetail(true, jsonArray.toString());
            }));
        }

        /**
         * Does nothing before initBillingClient. It sets Connecting before starting so that a
         * query arriving in the meantime does not start another connection. Nothing here
         * reconnects after a disconnect; the next querySkuDetailsByType does that.
         */
        private static void startBillingConnection() {
            if (billingClient == null) return;
            connectionState = ConnectionState.Connecting;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        connectionState = ConnectionState.Connected;
                        KLog.d(TAG, "Billing service connected.");
                    } else {
                        connectionState = ConnectionState.NotConnected;
                        KLog.d(TAG, "Billing setup finished code:%d msg:%s", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connectionState = ConnectionState.NotConnected;
                }
            });
        }

        /**
         * Returns the raw purchase JSON from Play for a recorded order, or "" for an unknown id.
         * requireNonNull cannot fail here, because only non-null Purchase objects are stored.
         */
        public static synchronized String getPurchaseJson(String orderId) {
            if (purchases.containsKey(orderId))
                return Objects.requireNonNull(purchases.get(orderId)).getOriginalJson();
            return "";
        }

        /**
         * Acts only on PURCHASED purchases. A PENDING purchase, or a failed acknowledge or
         * consume, produces no callback. On success the listener gets onPurchaseResult once per
         * product id in the purchase, not per order id.
         */
        private static synchronized void handlePurchase(Purchase purchase) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                final List<String> orders = purchase.getProducts();
                // Products matching the first listed SKU are acknowledged, all others are consumed.
                if (!pendingSkus.isEmpty() && orders.contains(pendingSkus.iterator().next())) {
                    // Grant entitlement to the user.
                    if (!purchase.isAcknowledged()) {
                        // Acknowledgement is keyed by the purchase token, not by the order id.
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        // Acknowledge purchase and grant the item to the user.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                            // The listener is told only after Play confirms the acknowledgement.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (String order :
                                        orders) {
                                    mServiceListener.onPurchaseResult(order, true);
                                    // Precondition: this product's details were loaded into
                                    // skuDetails in this process. Otherwise requireNonNull throws
                                    // inside the callback.
                                    trackPurchaseEvents(purchase, Objects.requireNonNull(skuDetails.get(order)));
                                }
                            }
                        });
                    } else {
                        // A purchase that is already acknowledged is only logged. The listener
                        // hears nothing.
                        KLog.d(TAG, "Purchase is acknowledged. " + purchase.getOrderId());
                    }
                } else {
                    // Consuming a one-time product also acknowledges it, and lets the user buy the
                    // same product again.
                    ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
                        // Consume purchase callback
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (String order :
                                    orders) {
                                mServiceListener.onPurchaseResult(order, true);
                                // Same precondition as the acknowledge branch: the product's
                                // details must be cached.
                                trackPurchaseEvents(purchase, Objects.requireNonNull(skuDetails.get(order)));
                            }
                        }
                    });
                }
            }
        }

        /**
         * Backs confirmPurchase. An unknown order id is reported as a failure with an empty
         * product id. A known order that is not yet PURCHASED produces no callback.
         */
        public static synchronized void processPurchase(String orderId) {
            if (purchases.containsKey(orderId)) {
                handlePurchase(Objects.requireNonNull(purchases.get(orderId)));
            } else {
                mServiceListener.onPurchaseResult("", false);
            }
        }

        /**
         * Each call replaces the client and starts a new connection. Purchase updates from the
         * Play screen are routed to onPurchasesUpdated. Because pending purchases are enabled they
         * can arrive here, but handlePurchase ignores them until they become PURCHASED.
         */
        public static synchronized void initBillingClient(Context context) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener((billingResult, list) -> onPurchasesUpdated(billingResult, list))
                    .enablePendingPurchases()
                    .build();
            startBillingConnection();
        }

        /**
         * Reads the tracked state rather than asking the client, so it depends on the setup and
         * disconnect callbacks having updated connectionState.
         */
        private static boolean isBillingConnected() {
            return connectionState == ConnectionState.Connected;
        }

        /**
         * Purchases are only recorded here, keyed by purchase.getOrderId(). Nothing is acknowledged or
         * consumed until confirmPurchase is called with that key. A non-OK result, cancellation
         * included, reports failure with an empty id and then still sends onPendingOrder with an
         * empty list.
         */
        private static synchronized void onPurchasesUpdated(
                BillingResult billingResult,
                List<Purchase> purchaseList) {
            ArrayList<String> orders = new ArrayList<>();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchaseList) {
                    orders.add(purchase.getOrderId());
                    purchases.put(purchase.getOrderId(), purchase);
                    // Sent for every purchase as soon as it is recorded, before it is acknowledged
                    // or consumed.
                    EventManager.sendEvent("IAP_Pay_Success", Utils.jsonStr2Bundle(purchase.getOriginalJson()));
                }
            } else {
                mServiceListener.onPurchaseResult("", false);
            }
            mServiceListener.onPendingOrder(orders);
        }

        /**
         * The sku must already be in skuDetails from loadSkuDetail. A missing sku or a failed
         * launch is reported as a failure with that sku. An OK launch only means the Play screen
         * opened; the outcome arrives later through onPurchasesUpdated.
         */
        public static synchronized void launchPurchaseFlow(String sku, Activity activity) {
            ProductDetails details = skuDetails.get(sku);
            if (details == null) {
                mServiceListener.onPurchaseResult(sku, false);
                return;
            }
            final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build());
            final BillingFlowParams billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // Returns right away with the result of opening the purchase screen, not the result of
            // the purchase.
            final BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mServiceListener.onPurchaseResult(sku, false);
            }
        }

        /**
         * Has three cases. When connected with products, it sends one query for all of them; for
         * example ["a","b"] becomes two Product entries. When connected with an empty list, it
         * calls back true at once so the SUBS step can still finish. When not connected, it only
         * starts a connection if one is not already starting, and never calls back.
         */
        private static void querySkuDetailsByType(List<String> skus, String type,
                                                  SkuDetailsCallback callback) {
            if (isBillingConnected()) {
                if (skus.size() > 0) {
                    KLog.d(TAG, "************ 获取商品详情(%s) ************", type);
                    for (int i = 0; i < skus.size(); i++) {
                        KLog.d(TAG, "* %d : %s", i + 1, skus.get(i));
                    }
                    KLog.d(TAG, "************************************");
                    final List<QueryProductDetailsParams.Product> productList = new LinkedList<>();
                    for (String productId :
                            skus) {
                        productList.add(QueryProductDetailsParams.Product
                                .newBuilder()
                                .setProductId(productId)
                                .setProductType(type)
                                .build());
                    }
                    final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
                    billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
                        KLog.d(TAG, type + " Result:" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails skuDetail : list) {
                                // A product queried again replaces its earlier cached details.
                                skuDetails.put(skuDetail.getProductId(), skuDetail);
                            }
                        }
                        // The callback runs whether or not the query succeeded.
                        callback.onResult(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getDebugMessage());
                    });
                } else {
                    callback.onResult(true, "");
                }
            } else if (connectionState != ConnectionState.Connecting) {
                startBillingConnection();
            }
        }

        //统计购买事件的回调，这里开发者需要自行接入第三方的统计，以便对自己的app投入做一个统计分析，例如：appsflyer
        private static void trackPurchaseEvents(Purchase purchase, ProductDetails skuDetails) {
            // Sends three tracking records: af_purchase, GooglePlayIAP with the raw purchase
            // fields, and EventManager.transaction. If the purchase JSON lacks a key, the
            // remaining iapBundle fields are skipped but all three events are still sent.
            Bundle afBundle = new Bundle();
            Bundle iapBundle = new Bundle();
            try {
                JSONObject IAPContent = new JSONObject(purchase.getOriginalJson());

                iapBundle.putString("orderId", IAPContent.getString("orderId"));
                iapBundle.putString("productId", IAPContent.getString("productId"));
                iapBundle.putLong("purchaseTime", IAPContent.getLong("purchaseTime"));
                iapBundle.putInt("purchaseState", IAPContent.getInt("purchaseState"));
                iapBundle.putString("purchaseToken", IAPContent.getString("purchaseToken"));
                iapBundle.putInt("quantity", IAPContent.getInt("quantity"));
                iapBundle.putBoolean("acknowledged", IAPContent.getBoolean("acknowledged"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            ProductDetails.OneTimePurchaseOfferDetails details = skuDetails.getOneTimePurchaseOfferDetails();
            // Integer division of micros, so the fraction is dropped. For example, 4990000 micros
            // gives 4.
            afBundle.putLong("af_revenue", details.getPriceAmountMicros() / 1000000);
            afBundle.putString("af_content_id", skuDetails.getProductId());
            afBundle.putString("af_content_type", skuDetails.getProductType());
            afBundle.putString("af_currency", details.getPriceCurrencyCode());
            afBundle.putString("af_content", skuDetails.getTitle());
            EventManager.sendEvent("af_purchase", afBundle);

            //用于RD反查的具体订单信息
            iapBundle.putLong("af_revenue", details.getPriceAmountMicros() / 1000000);
            iapBundle.putString("af_content_id", skuDetails.getProductId());
            iapBundle.putString("af_content_type", skuDetails.getProductType());
            iapBundle.putString("af_currency", details.getPriceCurrencyCode());
            iapBundle.putString("af_content", skuDetails.getTitle());
            // The purchase signature travels with the raw fields in the GooglePlayIAP event.
            iapBundle.putString("signature", purchase.getSignature());
            EventManager.sendEvent("GooglePlayIAP", iapBundle);

            // Unlike the bundles, this passes the full micros value, with a fixed quantity of 1
            // and the raw JSON and signature.
            EventManager.transaction(skuDetails.getProductId(), details.getPriceCurrencyCode(), 1, details.getPriceAmountMicros(), purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    /**
     * isOk is true when the product query returned OK, or when there was nothing to query. msg
     * carries the billing debug message.
     */
    interface SkuDetailsCallback {
        void onResult(boolean isOk, String msg);
    }

    /**
     * Only the first call does anything, so a later call with another activity or listener is
     * ignored. The activity and listener are stored before any asynchronous work starts, so every
     * completion handler can find them. Remote Config is fetched and activated here, and its
     * result goes through onRemoteConfigSynced.
     */
    public static synchronized void init(Activity activity, AppProxyCallback listener) {
        if (INIT_ACTIVITY != null) return;
        EventManager.addEventAdapter(new GoogleEventAdapter());
        INIT_ACTIVITY = activity;
        mServiceListener = listener;
        //Google Game Service
        PlayGamesSdk.initialize(activity);
        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        //Firebase Remote
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigSynced(task.isSuccessful(), task.getException()));
        //Google IAP
        BillingManager.initBillingClient(activity);

        // Only onActivityResult does any work. Returning false from onBackPressed leaves back
        // presses unhandled here.
        SDKManager.registActivityListener(new SDKManager.ActivityListener() {
            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public boolean onBackPressed(Activity activity) {
                return false;
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Any result code for this request counts as the leaderboard being closed.
                if (requestCode == RC_LEADERBOARD) {
                    KLog.d(TAG, "On Activyt Result RequestCode:%d ResultCode:%d", requestCode, resultCode);
                    JavaScriptProxy.runJSCode("AppProxy.invokeListener('OnLeaderboardDismiss')");
                }
            }
        });

        // The FCM token is only logged. It is not stored or passed to the listener.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                KLog.d(TAG, "FCM Token:%s", token);
            }
        });
    }

    /**
     * Because init ignores later calls, whichever of these two entry points runs first chooses the
     * listener.
     */
    public static synchronized void initWithJavaScript(Activity activity) {
        init(activity, new JavaScriptAppProxyCallback());
    }

    public static synchronized void initWithUnity(Activity activity) {
        init(activity, new NoOpAppProxyCallback());
    }

    /*---------------------------------------------------------------------------------*/
    /*  Google Play 事件处理(登录、登出、云存档)
     */
    private static void onSignIn(Activity activity) {
        // The listener's onSignIn fires at once. It does not wait for the player-id lookup, which
        // only logs the id.
        PlayGames.getPlayersClient(activity).getCurrentPlayerId().addOnCompleteListener(task -> {
            KLog.d(TAG, "SignIn:" + task.getResult());
        });
        mServiceListener.onSignIn();
    }

    private static void onSignOut() {
        mServiceListener.onSignOut();
    }

    // 登出账号
    public static synchronized void signOut() {
        // Only informs the listener. No Play Games call is made here.
        onSignOut();
    }

    /**
     * Uses the activity stored by init.
     */
    public static void signIn() {
        signIn(INIT_ACTIVITY);
    }

    // Google Game Service 登陆
    public static synchronized void signIn(Activity activity) {
        // Shows the interactive Play Games sign-in. Success needs both a successful task and an
        // authenticated result. On failure the reason is only logged and onSignInFailed gets an
        // empty string.
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                mServiceListener.onSignIn();
            } else {
                KLog.d(TAG, "LoginFailed:%s:%s", task.isSuccessful(),
                        task.getException() != null ? task.getException().getMessage() : null);
                mServiceListener.onSignInFailed("");
            }
        });

    }

    public static void signInSilently() {
        signInSilently(INIT_ACTIVITY);
    }

    public static void signInSilently(Activity activity) {
        // Only checks whether the player is already signed in, without showing any UI. On success
        // it goes through onSignIn, which also logs the player id.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            final boolean isAuthenticated =
                    task.isSuccessful() && task.getResult().isAuthenticated();
            if (isAuthenticated) {
                onSignIn(activity);
            } else {
                mServiceListener.onSignInFailed("");
            }
        });
    }

    /**
     * Opens each listed snapshot without creating it, and reports each one through its own
     * onLoadSaveFile call. Two snapshots can give two calls, and zero snapshots give none. An open
     * that fails is only logged.
     */
    private static synchronized void onLoadedSave(ArrayList<SnapshotMetadata> snapshots) {
        KLog.d(TAG, "Load Snapshot size:%d", snapshots.size());
        final SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(INIT_ACTIVITY);
        for (SnapshotMetadata meta : snapshots
        ) {
            snapshotsClient.open(meta.getUniqueName(), false).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                    Snapshot snapshot;
                    // If there is a conflict, then try using the remote snapshot.
                    if (result.isConflict()) {
                        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                        snapshot = conflict != null ? conflict.getSnapshot() : null;
                    } else {
                        snapshot = Objects.requireNonNull(task.getResult().getData());
                    }

                    try {
                        if (snapshot != null) {
                            // new String uses the platform default charset, the same one saveFile
                            // uses for getBytes, so the text reads back as it was written.
                            mServiceListener.onLoadSaveFile(true, new String(snapshot.getSnapshotContents().readFully()));
                        } else {
                            mServiceListener.onLoadSaveFile(false, "");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mServiceListener.onLoadSaveFile(false, "");
                    }
                    // Only read, so it is closed without committing anything.
                    if (snapshot != null) {
                        snapshotsClient.discardAndClose(snapshot);
                    }
                } else {
                    KLog.d(TAG, "OPEN SAVE FAILED:" + task.getException());
                }
            });
            KLog.d(TAG, "UniqueName:" + meta.getUniqueName());
        }
    }

    /**
     * load(false) can answer from locally cached metadata without forcing a server reload. A stale
     * result is logged but still used.
     */
    public static synchronized void loadSavefile() {
        PlayGames.getSnapshotsClient(INIT_ACTIVITY)
                .load(false)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Handle the result using task.getResult()
                        final AnnotatedData<SnapshotMetadataBuffer> result = task.getResult();
                        if (result.isStale()) {
                            KLog.w(TAG, "The selected snapshot result was stale!");
                        }

                        final ArrayList<SnapshotMetadata> snapshots = new ArrayList<>();
                        final SnapshotMetadataBuffer data = result.get();
                        if (data != null) {
                            for (SnapshotMetadata meta :
                                    data) {
                                snapshots.add(meta);
                            }
                        }
                        onLoadedSave(snapshots);
                    } else {
                        KLog.d(TAG, "load snapshots fail.");
                        // Only a failed metadata load reports here. Per-snapshot results come from
                        // onLoadedSave.
                        mServiceListener.onLoadSaveFile(false, "");
                    }
                });
    }

    /**
     * Always writes a single snapshot named SAVEFILE, creating it if needed, and replaces its
     * contents with the given text. loadSavefile reads it back along with any other snapshots.
     */
    public static synchronized void saveFile(String savedFile) {
        final SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(INIT_ACTIVITY);
        // The bytes are taken before the asynchronous open, so the callback writes exactly what
        // was passed in.
        final byte[] bytes = savedFile.getBytes();
        snapshotsClient.open("SAVEFILE", true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Modify snapshot contents here
                Snapshot snapshot = task.getResult().getData();
                if (snapshot != null) {
                    snapshot.getSnapshotContents().writeBytes(bytes);
                    snapshotsClient.commitAndClose(snapshot,
                            new SnapshotMetadataChange.Builder()
                                    .setDescription("Player's savefile.")
                                    .build()).addOnCompleteListener(commitTask -> {
                        mServiceListener.onSaveFile(commitTask.isSuccessful());
                        KLog.d(TAG, "commit savefile " + commitTask.isSuccessful() + " " + commitTask.getException());
                    });
                } else {
                    mServiceListener.onSaveFile(false);
                }
            } else {
                mServiceListener.onSaveFile(false);
            }
        });
    }


    /*---------------------------------------------------------------------------------*/
    /*  排行榜逻辑(提交分数、显示排行榜)
     */

    // 显示排行榜
    public static void showLeaderboard(String leaderboardId) {
        // The leaderboard intent is fetched asynchronously, then started for a result with
        // RC_LEADERBOARD. On failure the same OnLeaderboardDismiss event fires at once, so the
        // JavaScript side sees one closing event either way.
        PlayGames.getLeaderboardsClient(INIT_ACTIVITY)
                .getLeaderboardIntent(leaderboardId)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Intent intent = task.getResult();
                        INIT_ACTIVITY.startActivityForResult(intent, RC_LEADERBOARD);
                    } else {
                        KLog.d(TAG, "show leaderboard fail.Msg:%s", task.getException().getMessage());
                        JavaScriptProxy.runJSCode("AppProxy.invokeListener('OnLeaderboardDismiss')");
                    }
                });
    }

    // 向排行榜提交分数。请在应用的游戏管理中创建排行榜，并把 Leadboard Id 设置为变量名传进来。
    public static void submitScore(String leaderboardId, int score) {
        // Fire-and-forget: the submission result is not reported to anyone.
        PlayGames.getLeaderboardsClient(INIT_ACTIVITY)
                .submitScore(
                        leaderboardId,
                        score
                );
    }

    /*---------------------------------------------------------------------------------*/
    /*   FIREBASE 部分的逻辑
     */

    /**
     * Firebase 相关有关的 API
     */

    //获取 Firebase 配置同步结果
    private static void onRemoteConfigSynced(boolean success, Exception ex) {
        // The listener is told before the values are read. On success the reward-video target is
        // cached and the first-day revenue target goes to AdManager. A missing key reads as Remote
        // Config's default of 0.
        mServiceListener.onRemoteConfigSynced(success);
        KLog.d(TAG, String.format(Locale.CHINA, "Sync Remote Config %s %s", success, ex));
        if (success) {
            mAdTargetRewardVideoTimes = mFirebaseRemoteConfig.getLong("AdTargetRewardVideoTimes");
            AdManager.setTargetFirstDayRevenue(mFirebaseRemoteConfig.getDouble("TargetFirstDayRevenue"));
        }
    }

    /**
     * Stays 0 until the first successful sync.
     */
    private static long mAdTargetRewardVideoTimes = 0;

    public static long getAdTargetRewardVideoTimes() {
        return mAdTargetRewardVideoTimes;
    }

    //公开 Firebase 关键事件记录的接口，以便客户端调用。 具体参数，请跟 RD 确定。
    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    //获取远程配置
    public static synchronized String getRemoteConfig() {
        // Each value is tried as long, then double, then boolean, then string, and the first
        // conversion that works is kept. For example, "3" becomes 3, "2.5" becomes 2.5 because
        // asLong throws, "true" becomes true, and "abc" stays a string.
        final Map<String, FirebaseRemoteConfigValue> configs = mFirebaseRemoteConfig.getAll();
        final JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, FirebaseRemoteConfigValue> entry :
                configs.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue().asLong());
            } catch (Exception e) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue().asDouble());
                } catch (Exception ee) {
                    try {
                        jsonObject.put(entry.getKey(), entry.getValue().asBoolean());
                    } catch (Exception eee) {
                        try {
                            jsonObject.put(entry.getKey(), entry.getValue().asString());
                        } catch (Exception eeee) {
                            eeee.printStackTrace();
                        }
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    //获取远程配置
    public static synchronized long getRemoteLong(String key) {
        // Returns the last activated value. A fetch changes it only after fetchAndActivate
        // completes.
        return mFirebaseRemoteConfig.getLong(key);
    }

    //获取远程配置
    public static synchronized boolean getRemoteBoolean(String key) {
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    //获取远程配置
    public static synchronized String getRemoteString(String key) {
        return mFirebaseRemoteConfig.getString(key);
    }

    //获取远程配置
    public static synchronized double getRemoteDouble(String key) {
        return mFirebaseRemoteConfig.getDouble(key);
    }

    //同步远程配置
    public static synchronized void syncRemoteConfig() {
        // Still subject to the one-hour minimum fetch interval set in init. The result goes
        // through onRemoteConfigSynced, the same as at startup.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigSynced(task.isSuccessful(), task.getException()));
    }

    /**
     * 公开 Google Pay 支付接口，以便客户端接入。
     */
    //拉取商品详细信息
    public static void loadSkuDetail(String skuInapp, String skuSubs) {
        // Both arguments are JSON arrays of product id strings, for example ["coin_100"] and [].
        // Gson turns each into a List<String> for the INAPP and SUBS queries.
        final Gson gson = new Gson();
        BillingManager.querySkuDetails(gson.fromJson(skuInapp, new TypeToken<List<String>>() {
        }.getType()), gson.fromJson(skuSubs, new TypeToken<List<String>>() {
        }.getType()));
    }

    //获取SkuDetainls
    public static synchronized ProductDetails getSkuDetail(String sku) {
        // Returns null for any product not yet loaded by loadSkuDetail.
        if (BillingManager.skuDetails.containsKey(sku))
            return BillingManager.skuDetails.get(sku);
        else return null;
    }

    //启动购买
    public static void purchaseSku(String sku) {
        // Opens the purchase screen on the activity stored by init.
        BillingManager.launchPurchaseFlow(sku, INIT_ACTIVITY);
    }

    //恢复订单
    public static synchronized void recoverAcknowledgedPurchase() {
        // The acknowledged product ids arrive through onRestoreNonConsumablePurchase.
        BillingManager.restorePurchases();
    }

    //处理订单
    public static synchronized void confirmPurchase(String orderId) {
        // Takes an order id delivered by onPendingOrder.
        BillingManager.processPurchase(orderId);
    }

    //获取订单信息(json 格式)
    public static synchronized String getOrderInfo(String orderId) {
        // Returns "" for an order that was never recorded.
        return BillingManager.getPurchaseJson(orderId);
    }

    //检查订单
    public static void checkPurchase() {
        // Pending order ids arrive through onPendingOrder.
        BillingManager.queryPendingPurchases();
    }

    /**
     * 公开 GAID 获取的接口
     */
    public static void requestGAID(Context context, OpenIdHelper.Callback callback) {
        // getAdvertisingIdInfo blocks and may not be called on the main thread. Every failure,
        // including that one, is caught and yields an empty id. The callback runs synchronously on
        // the caller's thread, and its second argument is always "".
        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            KLog.d(TAG, "getGAID IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            KLog.d(TAG, "getGAID GooglePlayServicesNotAvailableException");
        } catch (Exception e) {
            KLog.d(TAG, "getGAID Exception:" + e.toString());
        }

        final String advertId = (idInfo != null ? idInfo.getId() : "");
        callback.onResult(advertId, "");
    }
}
