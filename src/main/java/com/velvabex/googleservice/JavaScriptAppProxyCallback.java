/*
 * Turns each AppProxyCallback notification into a JavaScript call on the AppProxy object through
 * JavaScriptProxy.runJSCode. Booleans are written as true or false literals and lists are
 * serialised to JSON with Gson. Bulky text such as save content or product details goes into a
 * temporary file, and its absolute path is passed in place of the text.
 */
package com.velvabex.googleservice;

import com.google.gson.Gson;
import com.velvabex.sdkmanager.JavaScriptProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class JavaScriptAppProxyCallback implements AppProxyCallback {


    @Override
    public void onSaveFile(boolean success) {
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onSaveFile(%s)", success ? "true" : "false"));
    }

    @Override
    public void onLoadSaveFile(boolean success, String content) {
        // Stays empty unless the content reaches a file, so JavaScript gets '' with a false
        // result.
        String path = "";
        if (success) {
            try {
                File f = File.createTempFile("save-tmp-", ".txt");
                try (FileWriter fw = new FileWriter(f)) {
                    fw.write(content);
                }
                // Deletion waits until the virtual machine exits, so the file still exists when
                // JavaScript reads it by path.
                f.deleteOnExit();
                path = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // Without the file the save cannot be read, so the load is reported as failed.
                success = false;
            }

        }
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onLoadSavefile(%s,'%s')", success ? "true" : "false", path));
    }

    @Override
    public void onRemoteConfigSynced(boolean success) {
        // The JavaScript try/catch means a missing or throwing handler is ignored.
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "try{AppProxy.onRemoteConfigSynced(%s)}catch{}", success ? "true" : "false"));
    }

    @Override
    public void onSignInFailed(String msg) {
        // The message goes in as a JSON string literal, so quotes and line breaks stay inside it.
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onSignInFailed(%s)", new Gson().toJson(msg)));
    }

    @Override
    public void onGotSkuDetail(boolean success, String details) {
        // Uses the same temp-file handoff as onLoadSaveFile; a failed write reports false with an
        // empty path.
        String path = "";
        if (success) {
            try {
                File f = File.createTempFile("iap-details-tmp-", ".txt");
                try (FileWriter fw = new FileWriter(f)) {
                    fw.write(details);
                }
                f.deleteOnExit();
                path = f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

        }
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onGotSkuDetail(%s,'%s')", success ? "true" : "false", path));
    }

    @Override
    public void onPendingOrder(List<String> orderList) {
        // The JSON array sits between single quotes, so JavaScript receives one string, e.g.
        // orders a and b arrive as '["a","b"]'.
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPendingOrder('%s')", new Gson().toJson(orderList)));
    }

    @Override
    public void onPurchaseResult(String sku, boolean success) {
        // %s formats the boolean as true or false.
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onPurchaseResult('%s',%s)", sku, success));
    }

    @Override
    public void onSignIn() {
        JavaScriptProxy.runJSCode("AppProxy.onSignIn()");

    }

    @Override
    public void onSignOut() {
        JavaScriptProxy.runJSCode("AppProxy.onSignOut()");
    }

    @Override
    public void onRestoreNonConsumablePurchase(List<String> nonConsumableList) {
        JavaScriptProxy.runJSCode(String.format(Locale.CHINA, "AppProxy.onRestoreNonConsumablePurchase('%s')", new Gson().toJson(nonConsumableList)));
    }
}
