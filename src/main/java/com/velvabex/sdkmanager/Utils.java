/*
 * Static helpers for directory deletion, dp/px conversion, package label and version lookups,
 * JSON-to-Bundle conversion, opening a browser, and QMUI dialogs. The loading dialog is shared
 * state: a counter tracks showLoading calls not yet matched by hideLoading, and one dialog
 * instance is reused. Each show must be paired with one hide, because the dialog is dismissed on
 * the UI thread only once the count drops to zero or below. The dialog helpers post to
 * SDKManager.gameActivity's UI thread, and the toast posts to currentActivity's, so those fields
 * must be set before any of them is called.
 */
package com.velvabex.sdkmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The count can go negative if hide is called more often than show; for example, at -1 a new
     * showLoading only brings it back to 0, so no dialog appears.
     */
    private static final AtomicInteger loadingCount = new AtomicInteger();
    /**
     * Volatile because it is written on the UI thread but read in hideLoading on the caller's
     * thread.
     */
    private static volatile QMUITipDialog loadingDialog;

    /**
     * 删除目录
     *
     * @param dir 要删除的目录
     * @return true成功, false失败
     */
    public static boolean deleteDir(File dir) {
        // A null or missing path counts as success, so deleting twice does not fail.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            // list() returns null on an I/O error, and then only the final delete is tried.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    // Stops at the first child that fails, leaving the tree partly deleted.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative input, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Drawable getAppIcon() {
        Drawable d = null;
        try {
            // If gameActivity is unset, the resulting exception is caught and null is returned.
            PackageManager pm = SDKManager.gameActivity.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(SDKManager.gameActivity.getApplicationContext().getPackageName(), 0);
            d = info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String getAppName(Application app) {
        try {
            PackageManager packageManager = app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string; getString then throws, is caught,
            // and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return app.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersion(Context context) {
        // Produces for example "1.2.3(45)"; a failed lookup gives an empty name and a code of 0.
        return String.format(Locale.CHINA, "%s(%d)", Utils.getAppVersionName(context), Utils.getAppVersionCode(context));
    }

    /**
     * @param context context
     * @return 当前应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * @param context context
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            //获取软件版本名称
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Can be null when the manifest declares no versionName.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getScreenHeightWithDP(Context context) {
        // Converts the pixel size to dp with the same rounding as px2dip.
        return px2dip(context, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getScreenWidthWithDP(Context context) {
        return px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
    }

    public static void hideLoading() {
        // Decremented before the UI-thread check so that the posted runnable sees the lowered
        // count.
        loadingCount.decrementAndGet();
        // If the show runnable has not run yet, the dialog is still null and nothing is posted;
        // that pending show then sees the lowered count and skips showing.
        if (loadingDialog != null) {
            SDKManager.gameActivity.runOnUiThread(() -> {
                // An earlier posted hide may already have dismissed the dialog.
                if (loadingCount.get() <= 0 && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            });
        }
    }

    public static Bundle json2Bundle(JSONObject json) {
        Bundle bundle = new Bundle();
        // Every value goes through getString, so numbers and booleans are stored as their string
        // form.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    public static Bundle jsonStr2Bundle(String json) {
        try {
            return json2Bundle(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON yields an empty Bundle, never null.
        return new Bundle();
    }

    public static void openBrowser(Context context, String link) {
        KLog.d("Utils", "open browser with url %s", link);
        Uri uri = Uri.parse(link);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 1080px at density 3 gives 360 + 0.5, truncated to 360.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showLoading(String text) {
        loadingCount.incrementAndGet();
        SDKManager.gameActivity.runOnUiThread(() -> {
            // Re-checked on the UI thread because a hide may have run between posting and running.
            if (loadingCount.get() > 0) {
                // 显示加载弹窗
                if (loadingDialog == null) {
                    loadingDialog = new QMUITipDialog.Builder(SDKManager.gameActivity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(text).create();
                }
                // Hides the navigation bar as soon as the dialog appears.
                View decorView = loadingDialog.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                // Whenever system UI visibility changes, the listener reapplies the full immersive
                // flags; setCancelable(false) is applied only once this listener fires.
                decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                    // 将弹窗设置为全屏
                    loadingDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    loadingDialog.setCancelable(false);
                });
                loadingDialog.show();
            }
        });
    }

    public static void showModal(String title, String content, String okText, String cancelText, ModalCallback callback) {
        KLog.d("Proxy", "showModal " + content);
        SDKManager.gameActivity.runOnUiThread(() -> {
            QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(SDKManager.gameActivity).setTitle(title)
                    .setMessage(content);
            // Neither the back key nor a tap outside closes the dialog, so the callback fires only
            // from a button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The cancel button is added only for a non-empty cancelText; otherwise only the OK
            // button is shown.
            if (cancelText != null && cancelText.length() > 0) {
                // The callback must be non-null; it runs before the dialog is dismissed.
                dialog.addAction(0, cancelText, 2, (qmuiDialog, index) -> {
                    callback.onResult(false);
                    qmuiDialog.dismiss();
                });
            }
            dialog.addAction(0, okText, 0, (qmuiDialog, index) -> {
                callback.onResult(true);
                qmuiDialog.dismiss();
            });
            dialog.create().show();
        });
    }

    public static void showToast(String text) {
        SDKManager.currentActivity.runOnUiThread(() -> {
            QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(SDKManager.currentActivity)
                    .setTipWord(text).create();
            qmuiTipDialog.show();
            // Dismissed on the main looper 1500 ms after it is shown.
            new Handler(Looper.getMainLooper()).postDelayed(qmuiTipDialog::dismiss, 1500);
        });
    }

    /**
     * ok is true for the OK button and false for the cancel button.
     */
    public interface ModalCallback {
        void onResult(boolean ok);
    }

}
