/*
 * Static bridge that the game's JavaScript calls into, and that sends results back as JavaScript
 * source strings run through one shared runner. Outgoing code goes through runJSCode, which holds
 * it in pendingCodes until getPlatform flushes the queue and switches to direct execution, so the
 * script must call getPlatform before it can get any callback. Other methods read device, locale
 * and MMKV-stored settings into JSON strings, or forward ad, purchase, event, archive and login
 * requests to their managers. Asynchronous results reach the script through AppProxy functions or
 * through named callbacks built by invokeCallback, and dialogs and toasts are posted to the game
 * activity's UI thread.
 */
package com.velvabex.sdkmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.base.BaseOfferWallAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPAdapter;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏、平台 JavaScript 接口代理
 **/
public class JavaScriptProxy {

    /**
     * Executes JavaScript source in the game; set from outside through setJSCodeRunner. While it
     * is null, runJSCode drops code once the queue has been flushed.
     */
    private static SDKManager.JSCodeRunner jsCodeRunner;

    /**
     * Non-null only until the first getPlatform call; while non-null, runJSCode appends to it
     * instead of running code, and getPlatform sets it to null to mark the switch to direct
     * execution.
     */
    private static List<String> pendingCodes = new ArrayList<>();

    public static void setJSCodeRunner(SDKManager.JSCodeRunner runner) {
        jsCodeRunner = runner;
    }

    /**
     * run JS Code, or queue it until getPlatform() is called
     *
     * @param jsCode
     */
    public static void runJSCode(String jsCode) {
        // A null queue means getPlatform has already run, so code goes straight to the runner.
        if (pendingCodes == null) {
            if (jsCodeRunner != null) {
                jsCodeRunner.run(jsCode);
            }
        } else {
            pendingCodes.add(jsCode);
        }
    }

    /**
     * call JS function : AppProxy.PROXY.callCallback
     *
     * @param functionName
     * @param args
     */
    private static void invokeCallback(String functionName, Object... args) {

        // Collects each argument with a leading comma, so it can follow the quoted function name
        // directly; for example, ("cb", true, false) yields
        // AppProxy.PROXY.callCallback("cb",true,false), and a call with no arguments yields
        // callCallback("cb").
        StringBuilder builder = new StringBuilder();

        if (args != null) {
            for (Object arg : args) {
                builder.append(",");

                // Strings are wrapped in double quotes as they are, with their contents not
                // escaped.
                if (arg instanceof String) {
                    builder.append("\"");
                    builder.append(arg);
                    builder.append("\"");
                } else if (arg instanceof Number) {
                    builder.append(arg.toString());
                } else if (arg instanceof Boolean) {
                    builder.append(((Boolean) arg) ? "true" : "false");
                } else {
                    // Any other object is written by its toString; a JSONObject renders as a JSON
                    // object literal, which is valid JavaScript.
                    builder.append(arg.toString());
                }
            }
        }

        runJSCode("AppProxy.PROXY.callCallback(\"" + functionName + "\"" + builder + ")");
    }

    /**
     * 启动广告播放完毕：注册内购监听并通知 JS 层
     */
    protected static void notifySplashEnd() {

        // The purchase listener is registered only when an IAP adapter exists; the splash-end
        // notice below is sent either way.
        if (IAPManager.getIAPAdapter() != null) {
            IAPManager.setIAPListener(new IAPAdapter.IAPListener() {

                @Override
                public void onGotProductInfo(List<IAPAdapter.ProductInfo> productInfoList, boolean isSuccess) {
                    // The product list goes to JavaScript as the path of a temporary JSON file
                    // rather than inline, e.g.
                    // AppProxy.onGotSkuDetail(true,'/.../iap-details-tmp-123.txt'); on failure the
                    // path stays empty.
                    String tmpFilePath = "";
                    if (isSuccess) {
                        try {
                            File tmpFile = File.createTempFile("iap-details-tmp-", ".txt");
                            try (FileWriter writer = new FileWriter(tmpFile)) {
                                writer.write(new Gson().toJson(productInfoList));
                            }
                            // Marks the file for deletion when the JVM exits, so it has to stay
                            // readable until then.
                            tmpFile.deleteOnExit();
                            tmpFilePath = tmpFile.getAbsolutePath();

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Without the file the game cannot read the details, so it is told the
                            // request failed.
                            isSuccess = false;
                        }
                    }
                    // isSuccess is rendered as a bare true or false literal, and the path as a
                    // single-quoted string.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onGotSkuDetail(%s,'%s')", isSuccess ? "true" : "false", tmpFilePath));
                }

                @Override
                public void onPendingTransaction(List<String> pendingTransactions) {
                    // The pending transaction ids are passed as a Gson JSON array inside single
                    // quotes, so the script receives a string that it can parse.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPendingOrder('%s')", new Gson().toJson(pendingTransactions)));
                }

                @Override
                public void onRestoreNonConsumableTransaction(List<String> productIds, boolean isSuccess) {
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onRestoreNonConsumablePurchase('%s')", new Gson().toJson(productIds)));
                }

                @Override
                public void onTransactionFinished(String productId, String transactionId, boolean isSuccess) {
                    // Reports the transaction id, not the product id, together with the success
                    // flag.
                    JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPurchaseResult('%s',%s)", transactionId, isSuccess ? "true" : "false"));
                }
            });
        }

        // 通知 JS 层启动页已完成
        runJSCode("AppProxy.afterSplashAd();console.log('Splash is end.');");

    }

    /**
     * 执行缓存的 JS 代码，并返回游戏所运行的平台
     *
     * @return 运行平台名称
     */
    public static String getPlatform() {

        // Flushes every queued snippet in the order it was queued; if no runner is set yet, the
        // queue is still cleared and those snippets never run.
        if (pendingCodes != null) {
            for (String code : pendingCodes) {
                if (jsCodeRunner != null) {
                    KLog.d("JavaScriptProxy", "run JS CODE:%s", code);
                    jsCodeRunner.run(code);
                }
            }

            pendingCodes.clear();
            // Setting the queue to null makes later runJSCode calls execute at once and makes
            // later getPlatform calls skip the flush.
            pendingCodes = null;
        }

        return "Android";
    }

    /**
     * 获取游戏语言，格式 ： "语言代码-地区代码" （en-US / zh-CN / zh-TW)
     *
     * @return 语言代码
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Joins the default locale's language and country with a hyphen, e.g. zh and CN give
        // zh-CN; a locale without a country gives a trailing hyphen such as en-.
        return String.format(Locale.CHINA, "%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * 获取渠道信息
     *
     * @return 渠道信息
     */
    public static String getLaunchOptionsSync() {

        JSONObject launchOptions = new JSONObject();
        try {
            JSONObject query = new JSONObject();
            MMKV mmkv = SDKManager.getMMKV();
            // The stored channel wins; the fallback from AdTracking.readChannel is still evaluated
            // on every call, because Java computes arguments before getString runs.
            query.put("channel", mmkv.getString("CHANNEL_VALUE", AdTracking.readChannel(SDKManager.application)));
            query.put("appId", mmkv.getString("APPID", ""));
            query.put("distributionChannel", mmkv.getString("DISTRIBUTION_CHANNEL", ""));
            launchOptions.put("query", query);
            // Result shape:
            // {"query":{"channel":...,"appId":...,"distributionChannel":...},"scene":0}; scene is
            // always 0.
            launchOptions.put("scene", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        KLog.d("Proxy", "LaunchOption:" + launchOptions.toString());

        return launchOptions.toString();
    }

    /**
     * 获取系统信息
     *
     * @return 信息
     */
    public static String getSystemInfoSync() {

        JSONObject systemInfo = new JSONObject();
        try {
            MMKV mmkv = SDKManager.getMMKV();
            // Needs gameActivity to be set; the display metrics and window below are read from it.
            Activity activity = SDKManager.gameActivity;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            systemInfo.put("SDKVersion", "1.0.0");
            systemInfo.put("brand", Build.BRAND);
            systemInfo.put("model", Build.MODEL);
            // pixelRatio and statusBarHeight are fixed values, and the window size always equals
            // the screen size.
            systemInfo.put("pixelRatio", 1);
            systemInfo.put("platform", "Android");
            systemInfo.put("screenHeight", height);
            systemInfo.put("screenWidth", width);
            systemInfo.put("statusBarHeight", 0);
            systemInfo.put("system", "Android");
            systemInfo.put("version", Utils.getAppVersion(activity));
            systemInfo.put("windowHeight", height);
            systemInfo.put("windowWidth", width);
            systemInfo.put("appName", mmkv.getString("APP_NAME", ""));

            // Defaults to the full screen with zero insets; display cutout insets replace these
            // values only when the API level and the window allow reading them.
            JSONObject safeArea = new JSONObject();
            safeArea.put("left", 0);
            safeArea.put("right", 0);
            safeArea.put("top", 0);
            safeArea.put("bottom", 0);
            safeArea.put("width", width);
            safeArea.put("height", height);

            // before android 9.0, "cutout" does not exist
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();

                // Root window insets are null while the decor view is not attached, and in that
                // case the default safe area is kept.
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {

                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeArea.put("left", displayCutout.getSafeInsetLeft());
                        safeArea.put("right", displayCutout.getSafeInsetRight());
                        safeArea.put("top", displayCutout.getSafeInsetTop());
                        safeArea.put("bottom", displayCutout.getSafeInsetBottom());
                        // Safe size is the screen minus the opposite insets, e.g. height 2340 with
                        // a top inset of 80 and a bottom inset of 0 gives 2260.
                        safeArea.put("width", width - displayCutout.getSafeInsetLeft() - displayCutout.getSafeInsetRight());
                        safeArea.put("height", height - displayCutout.getSafeInsetTop() - displayCutout.getSafeInsetBottom());
                    }
                }
            }

            systemInfo.put("safeArea", safeArea);

            // 分发渠道
            systemInfo.put("distributionChannel", mmkv.getString("DISTRIBUTION_CHANNEL", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        KLog.d("Proxy", "SystemInfo:" + systemInfo.toString());

        return systemInfo.toString();
    }

    /**
     * 统计关键动作数据
     *
     * @param keyActionIndex
     */
    public static void reportKeyAction(String keyActionIndex) {
        AdTracking.reportKeyAction(keyActionIndex);
    }

    /**
     * 统计关键动作数据（空参数）
     *
     */
    public static void reportKeyAction() {
        // The no-argument form reports an empty action index.
        AdTracking.reportKeyAction("");
    }

    /**
     * 返回游戏包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return SDKManager.gameActivity.getApplicationContext().getPackageName();
    }

    /**
     * 返回应用签名信息
     *
     * @return 签名
     */
    public static String getSignature() {
        return SDKManager.getSignatureMd5(SDKManager.gameActivity);
    }

    /**
     * 判断是否存在可用的激励广告
     *
     * @return true/false
     */
    public static boolean isRewardVideoAdReady() {
        return AdManager.isRewardVideoAdReady();
    }

    /**
     * 展示 Banner 广告
     */
    public static void showBanner(int x, int y, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", x, y, width, height);
        // showBanner and showBannerAd are identical entry points to the same ad call.
        AdManager.showBannerAd(SDKManager.gameActivity, x, y, width, height);
    }

    /**
     * 展示 Banner 广告
     */
    public static void showBannerAd(int x, int y, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", x, y, width, height);
        AdManager.showBannerAd(SDKManager.gameActivity, x, y, width, height);
    }

    /**
     * 关闭 Banner 广告
     */
    public static void hideBanner() {
        AdManager.hideBannerAd();
    }

    /**
     * show loading layout
     */
    public static void showLoading(String message) {
        Utils.showLoading(message);
    }

    /**
     * hide loading layout
     */
    public static void hideLoading() {
        Utils.hideLoading();
    }

    /**
     * 显示提示框
     *
     * @param title 标题
     */
    public static void showToast(String title) {
        // JSON Object
        if (title.startsWith("{")) {
            try {
                JSONObject toastOptions = new JSONObject(title);
                title = toastOptions.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Copied into a final local because the lambda below cannot capture the reassigned
        // parameter.
        final String msg = title;

        SDKManager.gameActivity.runOnUiThread(() -> {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(SDKManager.gameActivity)
                    .setTipWord(msg)
                    .create();

            // Hides the navigation bar when the toast appears, and the listener restores the full
            // immersive flags whenever the system bars change, so the toast does not bring the
            // bars back.
            tipDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            tipDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {

                tipDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                tipDialog.setCancelable(false);
            });
            tipDialog.show();

            // The toast dismisses itself after 1500 ms; it has no other close path, since the
            // listener also makes it non-cancelable.
            new Handler(Looper.getMainLooper()).postDelayed(tipDialog::dismiss, 1500);
        });
    }

    /**
     * 显示 Interstitial 广告
     */
    public static void showInterstitialAd() {
        AdManager.showInterstitialAd();
    }

    /**
     * 显示 Video 全屏广告
     */
    public static void showFullScreenVideoAd() {

        // Only the reward amount reaches JavaScript, formatted as an integer; hasRewarded is not
        // passed on.
        AdManager.showFullscreenVideoAd((hasRewarded, rewardAmount) ->
                runJSCode(String.format(Locale.CHINA, "GA.invokeFullScreenVideoAdPlayCallback(%d)", rewardAmount)));
    }

    /**
     * 展示激励视频广告
     *
     * @param placementId
     * @param jsCallback
     */
    public static void showRewardVideoAd(String placementId, String jsCallback) {
        KLog.d("Proxy", "try to show reward video ad.");
        AdManager.showRewardVideoAd(new BaseRewardVideoAd.AdListener() {
            @Override
            public void onResult(boolean hasReward, boolean played, int ecpm) {
                // Callback payload example:
                // {"shown":true,"reward":true,"errorCode":0,"errorMsg":"","ecpm":15}; errorCode
                // and errorMsg are constant here.
                JSONObject result = new JSONObject();
                try {
                    result.put("shown", played);
                    result.put("reward", hasReward);
                    result.put("errorCode", 0);
                    result.put("errorMsg", "");
                    result.put("ecpm", ecpm);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSONObject is rendered as an object literal by invokeCallback, so the
                // JavaScript callback receives an object rather than a string.
                invokeCallback(jsCallback, result);

                // upload single only on gains
                if (hasReward) {
                    // A purchase is reported only when a reward was granted, not for every view.
                    AdTracking.reportPurchase("Video", true);
                }

                if (!played) {
                    // The message language follows getLanguage, so any zh locale, including zh-TW,
                    // gets the Chinese text.
                    if (getLanguage().contains("zh")) {
                        showToast("暂无合适的广告，请稍后再试");
                    } else {
                        showToast("No ads, please try again later.");
                    }
                }
            }
        });
    }

    /**
     * 添加自定义事件
     *
     * @param eventName 事件名称
     * @param params    事件参数（JSON Object String）
     */
    public static void sendEvent(String eventName, String params) {

        Bundle ecBundle = new Bundle();

        try {
            // Every value is stored as a string in the bundle; if the JSON does not parse, the
            // event is still sent with whatever keys were copied before the failure, possibly
            // none.
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ecBundle.putString(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventManager.sendEvent(eventName, ecBundle);
    }

    /**
     * 添加统计事件默认属性
     *
     * @param params 事件参数（JSON Object String）
     */
    public static void setDefaultEventParameters(String params) {
        try {
            // Unlike sendEvent, a parse failure here skips setDefaultEventParameters completely.
            JSONObject jsonObject = new JSONObject(params);
            Bundle bundle = new Bundle();

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, jsonObject.getString(key));
            }

            EventManager.setDefaultEventParameters(bundle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计用户信息
     *
     * @param userPropertyName  事件参数名称
     * @param userPropertyValue 参数值
     */
    public static void setUserproperty(String userPropertyName, String userPropertyValue) {
        EventManager.setUserproperty(userPropertyName, userPropertyValue);
    }

    /**
     * 保存存档
     *
     * @param saveData 存档数据
     */
    public static void saveArchive(String saveData) {
        // The string is turned into bytes with the platform default charset, so readArchive
        // results must be decoded the same way.
        GameServiceManager.getGameArchiveManager().saveArchive(saveData.getBytes());
    }

    /**
     * 读取存档
     */
    public static void readArchive() {
        GameServiceManager.getGameArchiveManager().readArchive();
    }

    /**
     * 游戏登录
     *
     * @param successCallbackName 成功后回调名称
     * @param errorCallbackName 出错后回调名称
     * @param finallyCallbackName 完成后回调名称
     */
    public static void login(String successCallbackName, String errorCallbackName, String finallyCallbackName) {

        // On completion the success callback gets {"code":openId} and then the finally callback
        // runs with no arguments; errorCode is not examined.
        OpenIdHelper.getOpenId(SDKManager.gameActivity, (openId, errorCode) -> {
            JSONObject loginResult = new JSONObject();
            try {
                loginResult.put("code", openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            invokeCallback(successCallbackName, loginResult);
            invokeCallback(finallyCallbackName);
        });
    }

    /**
     * 一键游戏登录
     */
    public static void oneClickLoginWithGuest() {

        KLog.d("JavaScriptProxy", "游客登录");

        OpenIdHelper.getOpenId(SDKManager.gameActivity, (openId, errorCode) -> {

            KLog.d("JavaScriptProxy", "游客登录2");
            // Stores the id under OPEN_ID before notifying JavaScript, so the script can rely on
            // the stored value once onLoginSuccess fires.
            SDKManager.getMMKV().putString("OPEN_ID", openId);
            runJSCode(String.format(Locale.CHINA,"OneClickLogin.onLoginSuccess('%s')", openId));
        });
    }

    /**
     * 通过反射跳转到 OPPO 游戏中心的休闲专题
     */
    public static void jumpLeisureSubject() {
        KLog.d("Proxy", "jumpLeisureSubject");
        try {
            // Looks up the class by name at run time and calls a static no-argument method (hence
            // the null target); when the class is not on the classpath, the failure is only
            // logged.
            Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter").getMethod("jumpLeisureSubject").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("JavaScriptProxy", e.toString());
        }
    }

    /**
     * 加载 OPPO 原生广告（仅记录日志）
     *
     * @param adId sdk 广告 id
     */
    public static void loadOppoNative(String adId) {
        KLog.d("Proxy", "load oppo native ad " + adId);
    }

    /**
     * 上报广告展示（仅记录日志）
     *
     * @param adId sdk 广告 id
     */
    public static void reportOppoNativeAdShow(String adId) {

        KLog.d("Proxy", "report oppo native ad show " + adId);
    }

    /**
     * 上报广告点击（仅记录日志）
     *
     * @param adId sdk 广告 id
     */
    public static void reportOppoNativeAdClick(String adId) {
        KLog.d("Proxy", "report oppo native ad click" + adId);
    }

    /**
     * 关闭 OPPO 原生广告（仅记录日志）
     *
     * @param adId sdk 广告 id
     */
    public static void closeOppoNativeAd(String adId) {
        KLog.d("Proxy", "close oppo native ad " + adId);
    }

    /************** IAP *******************/

    /**
     * 请求商品信息
     *
     * @param productIdsJson
     * @param productType    0=Consumable 1=NonConsumable 2=Subscription
     */
    public static void requestProductInfo(String productIdsJson, int productType) {

        // Maps 0, 1 and 2 to Consumable, NonConsumable and Subscription; any other value does
        // nothing. productIdsJson must be a JSON string array such as ["coin_100","coin_500"].
        switch (productType) {
            case 0:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Consumable);
                break;
            case 1:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.NonConsumable);
                break;
            case 2:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Subscription);
                break;
        }
    }

    /**
     * 发起商品请求
     *
     * @param productId
     * @param productType
     */
    public static void requestPayProduct(String productId, int productType) {

        // Unlike the other IAP entry points, this one checks for a missing adapter.
        IAPAdapter adapter = IAPManager.getIAPAdapter();
        if (adapter != null) {
            switch (productType) {
                case 0:
                    adapter.requestPayProduct(productId, IAPAdapter.ProductType.Consumable);
                    break;
                case 1:
                    adapter.requestPayProduct(productId, IAPAdapter.ProductType.NonConsumable);
                    break;
                case 2:
                    adapter.requestPayProduct(productId, IAPAdapter.ProductType.Subscription);
                    break;
            }
        } else {
            showToast("未接入IAP模块，开启内购测试");
            // With no IAP adapter, the purchase is reported as successful at once, and the product
            // id is passed where a transaction id would go.
            runJSCode(String.format(Locale.CHINA, "AppProxy.onPurchaseResult('%s',true)", productId));
        }
    }

    /**
     * 恢复 非消耗品订单
     */
    public static void restoreNonConsumableTransaction() {
        IAPManager.getIAPAdapter().restoreNonConsumableTransaction();
    }

    /**
     * 通知 IAPAdapter 完成订单
     *
     * @param orderId
     */
    public static void finishTransaction(String orderId) {
        IAPManager.getIAPAdapter().finishTransaction(orderId);
    }

    public static void checkPurchase() {

        // Same as checkUnfinishedTransaction.
        checkUnfinishedTransaction();
    }

    /**
     * 检查是否有未完成的订单
     */
    public static void checkUnfinishedTransaction() {
        IAPManager.getIAPAdapter().checkUnfinishedTransaction();
    }

    public static String getTransactionInfo(String transactionId) {
        // Returns Gson JSON for the transaction, or an empty string when the adapter has no info
        // for that id.
        String result = "";
        IAPAdapter.TransactionInfo transactionInfo = IAPManager.getIAPAdapter().getTransactionInfo(transactionId);
        if (transactionInfo != null) {
            result = new Gson().toJson(transactionInfo);
        }

        return result;
    }

    /**
     * 设置玩家用户ID
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        KLog.d("Proxy", "setUserId:" + userId);
        SDKManager.setUserId(userId);
    }

    /**
     * 弹出退出游戏确认框
     */
    public static void exitApplication() {
        SDKManager.gameActivity.runOnUiThread(() -> new QMUIDialog.MessageDialogBuilder(SDKManager.gameActivity)
                .setTitle("提示")
                .setMessage("退出游戏？")
                .addAction(0, "继续游戏", 0, (dialog, index) -> dialog.dismiss())
                .addAction(0, "退出游戏", 2, (dialog, index) -> {

                    // Closes every activity in this task, then ends the process.
                    SDKManager.gameActivity.finishAffinity();
                    System.exit(0);

                })
                .create()
                .show());
    }

    /**
     * 展示原生广告
     *
     * @param nativeAdId 广告配置（JSON Object String）
     */
    public static void showNativeAd(String nativeAdId) {
        KLog.d("Proxy", "try to show native ad %s", nativeAdId);
        try {
            JSONObject options = new JSONObject(nativeAdId);
            // Expects offsetX, offsetY, width and height, with an optional type that selects the
            // typed overload; a missing key or bad JSON throws and is swallowed, so no ad is
            // shown.
            if (options.has("type")) {
                AdManager.showNativeAd(SDKManager.gameActivity, options.getInt("type"), options.getInt("offsetX"), options.getInt("offsetY"), options.getInt("width"), options.getInt("height"));
            } else {
                AdManager.showNativeAd(SDKManager.gameActivity, options.getInt("offsetX"), options.getInt("offsetY"), options.getInt("width"), options.getInt("height"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示原生广告
     *
     */
    public static void showNativeAd(int x, int y, int width, int height) {
        KLog.d("Proxy", "show native ad x:%d y:%d width:%d height:%d", x, y, width, height);
        AdManager.showNativeAd(SDKManager.gameActivity, x, y, width, height);
    }

    /**
     * 隐藏 原生广告
     */
    public static void hideNativeAd() {
        KLog.d("Proxy", "try to hide native ad");
        AdManager.hideNativeAd();
    }

    /**
     * 展示 Banner 广告
     *
     * @param bannerOption Banner 配置
     */
    public static void showBanner(String bannerOption) {

        KLog.d("Proxy", "show banner ad : " + bannerOption);
        try {
            JSONObject options = new JSONObject(bannerOption);
            // Needs offsetX, offsetY, width and height as integers; any parse failure is swallowed
            // and no banner is shown.
            AdManager.showBannerAd(SDKManager.gameActivity, options.getInt("offsetX"), options.getInt("offsetY"), options.getInt("width"), options.getInt("height"));

        } catch (Exception e) {
        }
    }

    /**
     * 获取剪贴板数据
     *
     */
    public static String getClipboardData() {
        ClipboardManager clipboardManager = (ClipboardManager) SDKManager.gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // A clip that holds no text, such as a URI, reads as empty.
        if(clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null){
            return clipData.getItemAt(0).getText().toString();
        }
        return "";
    }

    /**
     * 设置剪贴板数据
     *
     */
    public static void setClipboardData(String data) {
        ClipboardManager clipboardManager = (ClipboardManager) SDKManager.gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip labelled "simple text".
        ClipData clip = ClipData.newPlainText("simple text", data);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * 使手机震动
     *
     * @param milliseconds
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) SDKManager.gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds; vibrateShort and vibrateLong use fixed values of 15 and
        // 400.
        vibrator.vibrate(milliseconds);
    }

    /**
     * 短暂震动
     */
    @SuppressLint("MissingPermission")
    public static void vibrateShort() {
        Vibrator vibrator = (Vibrator) SDKManager.gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(15);
    }

    /**
     * 长震动
     */
    @SuppressLint("MissingPermission")
    public static void vibrateLong() {
        Vibrator vibrator = (Vibrator) SDKManager.gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    /**
     * 展示 OfferWall 广告
     */
    public static void showOfferWallAd() {
        AdManager.showOfferWallAd(new BaseOfferWallAd.Listener() {
            @Override
            public void onCreditsUpdate(int credits, int rewardAmount) {

                // Passes the credit total and the reward amount as two integer arguments.
                runJSCode(String.format(Locale.CHINA, "AppProxy.onOfferwallAdCredited(%d,%d)", credits, rewardAmount));
            }

            @Override
            public void onClosed() {

                runJSCode("AppProxy.onOfferwallAdClosed()");
            }
        });
    }

    /**
     * 显示确认框
     *
     * @param title           标题
     * @param content         内容
     * @param confirmText     确认按钮的文字
     * @param cancelText      取消按钮文字
     * @param jsCallbackName  点击某个按钮后调用的 JSCallback 名称
     */
    public static void showModal(String title, String content, String confirmText, String cancelText, String jsCallbackName) {

        KLog.d("Proxy", "showModal " + content);

        SDKManager.gameActivity.runOnUiThread(() -> {

            QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(SDKManager.gameActivity)
                    .setTitle(title)
                    .setMessage(content);
            // With cancel and outside-touch closing both turned off, the dialog can close only
            // through its buttons, so the callback always fires once.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setCanceledOnTouchOutside(false);


            // The cancel button is added only for non-empty text; a null or empty cancelText gives
            // a single-button dialog.
            if (cancelText != null && cancelText.length() > 0) {
                dialogBuilder.addAction(0, cancelText, 2, (dialog, index) -> {

                    // Callback arguments are (confirm, cancel): cancel sends false,true and
                    // confirm sends true,false.
                    invokeCallback(jsCallbackName, false, true);
                    dialog.dismiss();
                });
            }

            dialogBuilder.addAction(0, confirmText, 0, (dialog, index) -> {

                invokeCallback(jsCallbackName, true, false);
                dialog.dismiss();
            });

            QMUIDialog dialog = dialogBuilder.create();

            // Same immersive handling as showToast: the navigation bar is hidden at first, and the
            // full flags are reapplied whenever the system bars change.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));

            dialog.show();
        });

    }
}
