/*
 * Drives the bridge methods that the game's script side calls, and checks each answer. An answer
 * is either a return value or the script text handed to the JS runner, which GameHost.start
 * collects in GameHost.scripts. Each test begins with GameHost.start, which builds the game
 * activity, accepts the policy dialog and calls getPlatform so that queued scripts run. Helpers
 * read the newest script, follow a file path carried inside a script, gather the text a dialog
 * shows, click its buttons and make calls from a background thread. After each UI step the main
 * looper is idled, so work the bridge posted has run before the asserts.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvabex.sdk.honor.honoriap.HonorIAP;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.iap.IAPAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The xhdpi qualifier fixes display density at 2, which the dip and px conversions in utilities
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BridgeTest {

    /**
     * Throws IndexOutOfBoundsException if the runner has not yet received any script.
     */
    private static String lastScript() {
        return GameHost.scripts.get(GameHost.scripts.size() - 1);
    }

    private static String fileOf(String script) throws Exception {
        // Takes the text between the first ",'" and the last quote, so for
        // AppProxy.onLoadSavefile(true,'/dir/f') it reads /dir/f; results sent as a file path are
        // checked by the file's content.
        String path = script.substring(script.indexOf(",'") + 2, script.lastIndexOf("'"));
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Depth-first walk that collects the text of every TextView, buttons included since Button
     * extends TextView; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void clickButton(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Several views can match the text, so each Button among them is clicked and a non-button
        // view with the same text is skipped.
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        // Idles so that the dismiss and callback the click posted to the main looper have run
        // before the caller asserts.
        GameHost.idle();
    }

    /** Calls the bridge from another thread, as the game's script engine does, then runs what it posted. */
    private static void onGameThread(Runnable call) throws InterruptedException {
        Thread game = new Thread(call);
        game.start();
        // join makes sure every call has returned first, so all work the thread posted is already
        // queued and then runs in order on idle.
        game.join();
        GameHost.idle();
    }

    @Test
    public void bridgeAnswersTheGame() throws Exception {
        Activity activity = GameHost.start();
        assertEquals("Android", JavaScriptProxy.getPlatform());
        // Accepts a lowercase language, a hyphen and an optional uppercase region, for example
        // "en-US" or "en-".
        assertTrue(JavaScriptProxy.getLanguage().matches("[a-z]+-[A-Z]*"));
        JSONObject query = new JSONObject(JavaScriptProxy.getLaunchOptionsSync()).getJSONObject("query");
        assertEquals("DefaultAppId", query.getString("appId"));
        assertEquals("GooglePlay", query.getString("distributionChannel"));
        JSONObject info = new JSONObject(JavaScriptProxy.getSystemInfoSync());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        assertEquals("GooglePlay", info.getString("distributionChannel"));
        assertEquals(activity.getPackageName(), JavaScriptProxy.getPackageName());
        // The certificate is installed only after start, so it changes what getSignature reports
        // without affecting startup.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("a certificate".getBytes())};
        // Expects 30 to 32 uppercase hex digits derived from the installed certificate.
        assertTrue(JavaScriptProxy.getSignature().matches("[0-9A-F]{30,32}"));
    }

    @Test
    public void loginCachesTheIdAndFallsBack() {
        GameHost.start();
        List<String> ids = new ArrayList<>();
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.OAID);
        // ids.get(0) is read on the next line without waiting, so the callback must run before
        // getOpenId returns.
        OpenIdHelper.getOpenId(SDKManager.getGameActivity(), (openId, errMsg) -> ids.add(openId));
        // No OAID module: a generated id, cached and given again.
        assertFalse(ids.get(0).isEmpty());
        JavaScriptProxy.login("ok", "err", "done");
        // login emits two scripts: the success callback carrying the cached id as code, then the
        // completion callback, which leaves the success one second from last.
        assertEquals("AppProxy.PROXY.callCallback(\"ok\",{\"code\":\"" + ids.get(0) + "\"})", GameHost.scripts.get(GameHost.scripts.size() - 2));
        assertEquals("AppProxy.PROXY.callCallback(\"done\")", lastScript());
        JavaScriptProxy.oneClickLoginWithGuest();
        // Guest login answers with the same cached id.
        assertEquals("OneClickLogin.onLoginSuccess('" + ids.get(0) + "')", lastScript());
        // WeChat ids are fetched again each time.
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.WeChat);
        OpenIdHelper.getOpenId(SDKManager.getGameActivity(), (openId, errMsg) -> ids.add(openId));
        // The other id type gives a fresh id rather than the cached one.
        assertNotEquals(ids.get(0), ids.get(1));
        // The fresh id is the one now stored under OPEN_ID.
        assertEquals(ids.get(1), SDKManager.getMMKV().getString("OPEN_ID", ""));
        // setType is static, so the type is put back to INVALID before the test ends.
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.INVALID);
    }

    @Test
    public void uiHelpersShowDialogsAndAnswer() throws Exception {
        Activity activity = GameHost.start();
        // The toast's arguments are JSON, and its title is found in a view of the latest dialog.
        JavaScriptProxy.showToast("{\"title\":\"Saved\"}");
        assertTrue(texts(GameHost.latestDialog().getWindow().getDecorView()).contains("Saved"));

        JavaScriptProxy.showModal("Title", "Body", "OK", "Cancel", "modal");
        Dialog modal = GameHost.latestDialog();
        assertTrue(texts(modal.getWindow().getDecorView()).contains("Body"));
        clickButton(modal, "Cancel");
        // Clicking Cancel passes false and then true to the modal callback and closes the dialog.
        assertEquals("AppProxy.PROXY.callCallback(\"modal\",false,true)", lastScript());
        assertFalse(modal.isShowing());

        Utils.showToast("Hello");
        assertTrue(texts(GameHost.latestDialog().getWindow().getDecorView()).contains("Hello"));

        boolean[] ok = {false};
        // The cancel label is empty here, and clicking the confirm button passes true to the
        // callback.
        Utils.showModal("T", "C", "Yes", "", result -> ok[0] = result);
        clickButton(GameHost.latestDialog(), "Yes");
        assertTrue(ok[0]);

        // The loading dialog closes only when every showLoading has its hideLoading.
        JavaScriptProxy.showLoading("Loading");
        JavaScriptProxy.showLoading("Loading");
        Dialog loading = GameHost.latestDialog();
        JavaScriptProxy.hideLoading();
        GameHost.idle();
        // Two shows and one hide leave a count of one, so the dialog stays up.
        assertTrue(loading.isShowing());
        JavaScriptProxy.hideLoading();
        GameHost.idle();
        assertFalse(loading.isShowing());
        // From the game's thread the calls queue behind each other; the last hide closes it once.
        JavaScriptProxy.showLoading("Loading");
        // With one show still open, the thread adds one show and two hides, which leaves zero, and
        // the looper run after join closes the dialog.
        onGameThread(() -> {
            JavaScriptProxy.showLoading("Loading");
            JavaScriptProxy.hideLoading();
            JavaScriptProxy.hideLoading();
        });
        assertFalse(GameHost.latestDialog().isShowing());

        JavaScriptProxy.setClipboardData("copied");
        assertEquals("copied", JavaScriptProxy.getClipboardData());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://media/1")));
        // A clip holding only a URI and no text reads back as an empty string.
        assertEquals("", JavaScriptProxy.getClipboardData());
        JavaScriptProxy.vibrateLong();
        // vibrateLong asks the vibrator for 400 milliseconds.
        assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Called from a background thread, the exit call posts its confirmation dialog, which
        // appears once the looper is idled.
        onGameThread(JavaScriptProxy::exitApplication);
        assertTrue(texts(GameHost.latestDialog().getWindow().getDecorView()).contains("退出游戏？"));
    }

    @Test
    public void purchasesGoThroughTheIapPlugin() throws Exception {
        GameHost.start();
        // The product is registered in the IAP plugin's test catalogue before any query, and its
        // id and price are what the result file later echoes.
        IAPAdapter.ProductInfo gems = new IAPAdapter.ProductInfo();
        gems.productId = "gems";
        gems.price = "$0.99";
        HonorIAP.addTestProduct(gems);

        // "unknown" has no registered product, so the result lists only gems.
        JavaScriptProxy.requestProductInfo("[\"gems\",\"unknown\"]", 0);
        // The details come back as a file path inside the script rather than inline, which is why
        // fileOf reads them.
        assertTrue(lastScript().startsWith("AppProxy.onGotSkuDetail(true,'"));
        assertEquals("[{\"productId\":\"gems\",\"price\":\"$0.99\"}]", fileOf(lastScript()));

        JavaScriptProxy.requestPayProduct("gems", 0);
        // With test payment off, the purchase reports failure with an empty transaction id and
        // leaves no pending order.
        assertEquals("AppProxy.onPurchaseResult('',false)", lastScript());
        JavaScriptProxy.checkPurchase();
        assertEquals("AppProxy.onPendingOrder('[]')", lastScript());

        HonorIAP.setTestPaid(true);
        JavaScriptProxy.requestPayProduct("gems", 1);
        // The script has the form AppProxy.onPurchaseResult('id',true), so the second piece of a
        // split on single quotes is the id.
        String transactionId = lastScript().split("'")[1];
        assertEquals("AppProxy.onPurchaseResult('" + transactionId + "',true)", lastScript());
        assertEquals("{\"transactionId\":\"" + transactionId + "\",\"productId\":\"gems\"}", JavaScriptProxy.getTransactionInfo(transactionId));
        // An id with no recorded transaction gives an empty string.
        assertEquals("", JavaScriptProxy.getTransactionInfo("unknown"));
        JavaScriptProxy.checkUnfinishedTransaction();
        // A paid transaction stays in the unfinished list until finishTransaction removes it.
        assertEquals("AppProxy.onPendingOrder('[\"" + transactionId + "\"]')", lastScript());
        JavaScriptProxy.finishTransaction(transactionId);
        JavaScriptProxy.checkUnfinishedTransaction();
        assertEquals("AppProxy.onPendingOrder('[]')", lastScript());
        JavaScriptProxy.restoreNonConsumableTransaction();
        // Restore reports product ids, not transaction ids.
        assertEquals("AppProxy.onRestoreNonConsumablePurchase('[\"gems\"]')", lastScript());
        // Test payment is a static switch, so it is turned off again.
        HonorIAP.setTestPaid(false);
    }

    @Test
    public void archiveIsSavedAndRead() throws Exception {
        GameHost.start();
        // Before any save, reading reports failure with an empty path.
        JavaScriptProxy.readArchive();
        assertEquals("AppProxy.onLoadSavefile(false,'')", lastScript());
        JavaScriptProxy.saveArchive("{\"level\":3}");
        assertEquals("AppProxy.onSaveFile(true)", lastScript());
        JavaScriptProxy.readArchive();
        // A successful read passes a file path, and the file holds the saved JSON unchanged.
        assertTrue(lastScript().startsWith("AppProxy.onLoadSavefile(true,'"));
        assertEquals("{\"level\":3}", fileOf(lastScript()));
    }

    @Test
    public void utilities() throws Exception {
        Activity activity = GameHost.start();
        File dir = new File(activity.getCacheDir(), "tree/sub");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "f.txt").createNewFile());
        // Deleting the parent also removes its subfolder and the file inside it.
        assertTrue(Utils.deleteDir(dir.getParentFile()));
        assertFalse(dir.getParentFile().exists());
        // A null directory counts as success.
        assertTrue(Utils.deleteDir(null));

        // xhdpi: density 2, rounded to nearest.
        assertEquals(21, Utils.dip2px(activity, 10.3f));
        assertEquals(5, Utils.px2dip(activity, 9));
        assertEquals(activity.getResources().getConfiguration().screenWidthDp, Utils.getScreenWidthWithDP(activity));

        // Every value becomes a string: the number 1 as "1" and the nested object as its JSON
        // text.
        Bundle bundle = Utils.jsonStr2Bundle("{\"a\":1,\"b\":{\"c\":true}}");
        assertEquals("1", bundle.getString("a"));
        assertEquals("{\"c\":true}", bundle.getString("b"));
        // Text that is not JSON gives an empty bundle rather than an exception.
        assertTrue(Utils.jsonStr2Bundle("not json").isEmpty());

        Activity browserHost = Robolectric.buildActivity(Activity.class).setup().get();
        // openBrowser gets a freshly built activity, and the intent it starts is read back from
        // that activity's shadow.
        Utils.openBrowser(browserHost, "https://example.com/page");
        Intent intent = shadowOf(browserHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }
}
