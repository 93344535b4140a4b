/*
 * Coordinates a game host's startup and activity callbacks through static state. initSdkCore runs
 * once per process and sets up the MMKV store, the HTTP helper, the lifecycle listener and the
 * event reporter. onActivityCreated then checks the app signature, records the game activity,
 * probes optional channel classes by reflection to set the region flag and the distribution
 * channel, and calls proceedStartup. proceedStartup is a re-entrant gate: the age dialog, the
 * policy dialog and an optional SDK init each call it again when they finish, until the ad,
 * tracking, game service and purchase managers are initialized. Registered ActivityListeners
 * receive the activity callbacks forwarded here.
 */
package com.velvabex.sdkmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.common.ActivityLifeListener;
import com.velvabex.sdkmanager.common.ApiCallback;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.velvabex.sdkmanager.policy.PolicyManager;
import com.tencent.mmkv.MMKV;

import app.analytics.EventReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class SDKManager {
    /**
     * Set true only in initSdkCore when the store was empty; proceedStartup uses it to skip the
     * splash ad on that launch.
     */
    private static boolean firstLaunch = false;
    /**
     * Stays null until initSdkCore; once set, it is the guard that makes later initSdkCore calls
     * return at once.
     */
    protected static Application application = null;

    @SuppressLint("StaticFieldLeak") protected static Activity currentActivity = null;
    /**
     * Fixed by the first init call, since later calls are ignored; the dialogs, the reflective
     * channel calls, exitApplication and runOnUIThread all use it.
     */
    @SuppressLint("StaticFieldLeak") protected static Activity gameActivity = null;
    /**
     * Starts true; initChannelSdks overwrites it once per present class, so the last present class
     * decides. setIsChinaMainland can override it later.
     */
    private static boolean isChinaMainland = true;

    /**
     * A HashSet, so listeners are called in no fixed order and one registered twice is held once;
     * the synchronized methods guard it with the class lock.
     */
    private static final Set<ActivityListener> activityListeners = new HashSet<>();
    /**
     * Each callback gets an "InitSDK" message at the start of initChannelSdks; a callback added
     * after that receives none.
     */
    private static final Set<Handler.Callback> eventCallbacks = new HashSet<>();
    /**
     * Read only when the region flag is false: with it true and no USER_AGE stored, proceedStartup
     * shows the age dialog.
     */
    private static boolean needAskAge = false;
    private static MMKV mmkv;
    private static Callback userAgreementCallback;
    private static ActivityLifeListener activityLifeListener;
    private static boolean signatureCheckEnabled = true;

    /**
     * Re-enters proceedStartup after the optional SDK init has reported success and
     * OhayooInitSuccess is set, so the gate moves on to the SDK initialization.
     */
    static void onOhayooInitSuccess() {
        proceedStartup();
    }

    /**
     * Holds one callback and replaces any earlier one; proceedStartup runs it after the agreement
     * is stored, so it must be set before that pass to take effect.
     */
    public static void afterUserAgreement(Callback callback) {
        userAgreementCallback = callback;
    }

    /**
     * Shows a modal age picker on gameActivity. Picker values 1 to 6 map to stored ages 5, 7, 10,
     * 14, 16 and 20; choosing value 4 stores 14 under USER_AGE and passes it to AdManager.
     * proceedStartup then runs again and passes its age gate, because USER_AGE is now at least 0.
     */
    private static void showAgeDialog() {
        Dialog dialog = new Dialog(gameActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_neutral_age_screen);
        //弹出框外面不可点击
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        Button btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(v -> {
            KLog.d("SDKManager", "Select age is %s", ((NumberPicker)dialog.findViewById(R.id.age_picker)).getValue());
            // The picker range is set to 1..6 below, so every value it can return matches one of
            // these cases.
            switch (((NumberPicker)dialog.findViewById(R.id.age_picker)).getValue()) {
                case 1:
                    mmkv.putInt("USER_AGE", 5);
                    break;
                case 2:
                    mmkv.putInt("USER_AGE", 7);
                    break;
                case 3:
                    mmkv.putInt("USER_AGE", 10);
                    break;
                case 4:
                    mmkv.putInt("USER_AGE", 14);
                    break;
                case 5:
                    mmkv.putInt("USER_AGE", 16);
                    break;
                case 6:
                    mmkv.putInt("USER_AGE", 20);
                    break;
            }
            // The default of 0 would apply only if no case had stored a value.
            AdManager.setAge(mmkv.getInt("USER_AGE", 0));
            dialog.dismiss();
            // Called after dismiss so that any dialog shown by the next gate step does not stack
            // on this one.
            proceedStartup();
        });

        NumberPicker numberPicker = dialog.findViewById(R.id.age_picker);
        // NumberPicker shows displayedValues[value - min], so with min 1 the first string labels
        // value 1; the array must hold max - min + 1 = 6 entries.
        final String[] displayedValues = {gameActivity.getString(R.string.age_picker_1),
                gameActivity.getString(R.string.age_picker_2),
                gameActivity.getString(R.string.age_picker_3),
                gameActivity.getString(R.string.age_picker_4),
                gameActivity.getString(R.string.age_picker_5),
                gameActivity.getString(R.string.age_picker_6)};
        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(6);
        numberPicker.setValue(1);
        // Wrapping is turned off so the wheel stops at the first and last entry; blocking
        // descendant focus keeps the picker's text field from taking focus, so values are chosen
        // by scrolling only.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Each probe loads a class by name, and a missing class only logs its ClassNotFoundException.
     * Probes run in a fixed order and overwrite isChinaMainland and DISTRIBUTION_CHANNEL, so the
     * last present class wins; if GSSDK and the third probe's class both load, the channel ends as
     * that later value and the flag ends true.
     */
    private static void initChannelSdks() {
        for (Handler.Callback eventCallback : eventCallbacks) {
            // A fresh Message with the event name under the Bundle key "Event" is built for each
            // callback, and handleMessage is called directly, with no Handler in between.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("Event", "InitSDK");
            message.setData(bundle);
            eventCallback.handleMessage(message);
        }
        try {
            Class.forName("com.velvabex.sdk.honor.honoriap.HonorIAP");
            isChinaMainland = false;
        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class<?> cls = Class.forName("com.velvabex.googleservice.GSSDK");
            Method initMethod = cls.getMethod("initWithJavaScript", Activity.class);
            // The channel and flag below are written only if this static call returns; a throwing
            // initWithJavaScript arrives as InvocationTargetException and leaves both unchanged.
            initMethod.invoke(null, gameActivity);
            mmkv.putString("DISTRIBUTION_CHANNEL", "GooglePlay");
            isChinaMainland = false;
        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class.forName("com.velvabex.xiaomi.xiaomigamecenter.XiaomiGameCenter");
            mmkv.putString("DISTRIBUTION_CHANNEL", "XiaoMi");
            isChinaMainland = true;
        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class.forName("com.velvabex.sdk.transsionadapter.TranssionAdapter");
            mmkv.putString("DISTRIBUTION_CHANNEL", "Transsion");
            isChinaMainland = false;
        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class.forName("com.velvabex.ironsourceadapter.IronSourceAdapter");
            isChinaMainland = false;
        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class.forName("com.velvabex.huawei.hmshelper.HMSIAPHelper");
            // This probe writes the channel but leaves the region flag as earlier probes set it.
            mmkv.putString("DISTRIBUTION_CHANNEL", "HuaweiGlobal");
        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class<?> cls = Class.forName("com.velvabex.appsflyerhelper.AppsFlyerHelper");
            // init gets the Application and start gets the activity, in that order; if init
            // throws, start is not called.
            cls.getMethod("init", Application.class).invoke(null, gameActivity.getApplication());
            cls.getMethod("start", Context.class).invoke(null, gameActivity);
        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class.forName("com.velvabex.sdk.Ohayoo.Ohayoo");

            // With this set, proceedStartup first runs this SDK's init, and showUserAgreement
            // skips the policy dialog when the region flag is also true.
            Constants.IsOhayoo = true;
            isChinaMainland = true;

        } catch(ClassNotFoundException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            Class<?> cls = Class.forName("com.velvabex.sdk.Facebook.Facebook");
            // A missing class or method is logged; a failure inside init is printed as a stack
            // trace instead.
            cls.getMethod("init").invoke(null);
        } catch(ClassNotFoundException | NoSuchMethodException e) {
            KLog.i("SDKManager", e.toString());
        } catch(InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when skipSignatureCheck was called. Otherwise it builds colon-separated
     * uppercase hex of the SHA-1 of the first signing certificate, hashes that text with MD5 and
     * compares it to a fixed list. A failed lookup or missing algorithm leaves pass false, and
     * onActivityCreated then stops.
     */
    private static boolean isSignatureValid(Context context) {
        if (!signatureCheckEnabled) {
            return true;
        }

        boolean pass = false;
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte b : publicKey) {
                if (hexString.length() > 0) {
                    hexString.append(":");
                }
                // And binds before OR, so the value is (b & 0xFF) | 0x100: b = 0x0A gives 0x10A,
                // "10a", substring "0a", then "0A"; b = -1 gives 0x1FF, so "FF".
                String appendString = Integer.toHexString(0xFF & b | 0x100).substring(1,3).toUpperCase();
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
            }

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(hexString.toString().getBytes());
            // Signum 1 reads the digest as positive; toString(16) drops leading zeros, so a digest
            // that starts with a zero nibble gives fewer than 32 characters, and the compared
            // strings are in this same form.
            BigInteger bigInt = new BigInteger(1,digest.digest());
            String signatureMd5 = bigInt.toString(16).toUpperCase();

            pass = signatureMd5.equals("8480C7363B1E30E02CCDA1A8F5360217") ||
                        signatureMd5.equals("348E669E92A0B14B1175217E3F80C0C6") ||
                        signatureMd5.equals("37E069E2A410377E441746C4A0171F2F");
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return pass;
    }

    /**
     * Offers the event to each listener until one returns true; true tells the caller the event is
     * handled and stops the loop.
     */
    public synchronized static boolean dispatchTouchEvent(MotionEvent e) {
        for (ActivityListener listener : activityListeners) {
            if (listener.dispatchTouchEvent(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same derivation as isSignatureValid, but it returns the string and ignores
     * signatureCheckEnabled; the result stays empty when the package lookup or a digest algorithm
     * fails.
     */
    protected static String getSignatureMd5(Context context) {
        String signatureMd5 = "";
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (byte b : publicKey) {
                if (hexString.length() > 0) {
                    hexString.append(":");
                }
                String appendString = Integer.toHexString(0xFF & b | 0x100).substring(1,3).toUpperCase();
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
            }

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(hexString.toString().getBytes());
            BigInteger bigInt = new BigInteger(1,digest.digest());
            signatureMd5 = bigInt.toString(16).toUpperCase();

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signatureMd5;
    }

    public static void enableLog(boolean enableLog) {
        KLog.enableLog(enableLog);
    }

    /**
     * finishAffinity closes the activities of gameActivity's task and System.exit then ends the
     * process; it needs gameActivity to be set.
     */
    public static void exitApplication() {
        KLog.d("SDKManager", "exit applicaiton.");
        gameActivity.finishAffinity();
        System.exit(0);
    }

    /**
     * Must run before anything that reads mmkv or activityLifeListener, such as getUserId,
     * setUserId or the hide and resume callback methods, since those fields are null until here.
     */
    protected static void initSdkCore(Application application) {
        if (SDKManager.application != null) {
            return;
        }
        SDKManager.application = application;

        // initialize returns the root directory and has to come before defaultMMKV.
        Log.d("SDKManager", "MMKV root dir is " + MMKV.initialize(application));
        mmkv = MMKV.defaultMMKV();
        // FirstLaunch is written only once. When count() is above 0, it stores 0 and firstLaunch stays
        // false, so only a process with nothing in the store counts as a first launch.
        if (!mmkv.contains("FirstLaunch")) {
            if (mmkv.count() > 0) {
                mmkv.putLong("FirstLaunch", 0);
            } else {
                firstLaunch = true;
                mmkv.putLong("FirstLaunch", System.currentTimeMillis());
            }
        }

        HttpUtils.init(SDKManager.application);

        // Keeps any APPID that was stored earlier, including one from setVelvabexAppid.
        if (!mmkv.contains("APPID")) {
            mmkv.putString("APPID", "DefaultAppId");
        }

        // Registered on the Application so that it sees every activity; the register and
        // unregister methods below forward to this one instance.
        activityLifeListener = new ActivityLifeListener();
        SDKManager.application.registerActivityLifecycleCallbacks(activityLifeListener);

        EventManager.addEventAdapter(new EventReporter());
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static Activity getGameActivity() { return gameActivity; }

    public static MMKV getMMKV() {
        return mmkv;
    }

    public static String getUserId() {
        return mmkv.getString("USER_ID", "");
    }

    /**
     * Only the first call records the activity; later calls, even with another activity, return
     * without change.
     */
    @SuppressLint("StaticFieldLeak")
    public static void init(Activity context) {
        if (gameActivity != null) {
            return;
        }
        gameActivity = context;
    }

    public static boolean isInChianMainland() {
        return isChinaMainland;
    }

    /**
     * Gates run in order: age, agreement, optional SDK init, then the SDK init. The age gate is
     * passed when the region is mainland, age is not asked, or a USER_AGE is stored, since -1
     * means none. First run outside mainland with needAskAge true: age dialog, then policy, then
     * full init, each step calling back in.
     */
    private static void proceedStartup() {
        if (isChinaMainland || !needAskAge || mmkv.getInt("USER_AGE", -1) >= 0) {
            if (!mmkv.getBoolean("USER_AGREEMENT", false)) {
                KLog.d("SDKManager", "show User Agreement");
                showUserAgreement();
            } else {
                // While this SDK is present but not yet initialized, this pass only starts its
                // init; on success onOhayooInitSuccess calls back in, and if it reports failure
                // nothing further runs.
                if(Constants.IsOhayoo && !Constants.OhayooInitSuccess) {
                    try {
                        Class.forName("com.velvabex.sdk.Ohayoo.Ohayoo").getMethod("init",
                                Application.class,
                                ApiCallback.class).invoke(null,
                            getGameActivity().getApplication(),
                            (ApiCallback) (success, code, result) -> {
                                if(success) {
                                    Constants.OhayooInitSuccess = true;
                                    onOhayooInitSuccess();
                                }
                            });
                    } catch(ClassNotFoundException | NoSuchMethodException e) {
                        KLog.i("SDKManager", e.toString());
                    } catch(InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Exceptions from the host callback are only printed so they cannot stop the
                    // SDK initialization that follows.
                    if (userAgreementCallback != null) {
                        try {
                            userAgreementCallback.onResult();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // This analytics helper is initialized only when the region flag is true at
                    // this point.
                    if(isInChianMainland()) {
                        try {
                            Class<?> cls = Class.forName("com.velvabex.sdk.umenghelper.UMengHelper");
                            cls.getMethod("init", Application.class).invoke(null, gameActivity.getApplication());
                        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            KLog.i("SDKManager", e.toString());
                        }
                    }

                    // AdTracking gets the Application; the game service, purchase and ad managers
                    // get gameActivity, and AdManager must be initialized before its splash ad is
                    // requested below.
                    AdTracking.initSDK(application, () -> {
                        KLog.d("SDKManager", "AdTracking init success.");
                    });

                    GameServiceManager.init(gameActivity, (bool, message) -> {
                        KLog.d("SDKManager", "Init GameServiceManager %s %s", bool?"success":"fail", message);
                    });

                    IAPManager.init(gameActivity);

                    AdManager.init(gameActivity);

                    // A first launch goes straight to the game centers; later launches show a
                    // splash ad first and continue to initGameCenters from its callback.
                    if (firstLaunch) {
                        initGameCenters();
                    } else {
                        AdManager.showSplashAd(gameActivity, () -> initGameCenters());
                    }
                }
            }
        } else {
            showAgeDialog();
        }
    }

    /**
     * The policy dialog is skipped only when the region flag and IsOhayoo are both true, and then
     * the agreement is marked accepted directly. Accepting stores USER_AGREEMENT and calls
     * proceedStartup again; declining exits the app.
     */
    private static void showUserAgreement() {
        if (!isChinaMainland || !Constants.IsOhayoo) {
            PolicyManager.showPolicy(isChinaMainland, gameActivity, ret -> {
                if (ret) {
                    mmkv.putBoolean("USER_AGREEMENT", true);
                    proceedStartup();
                } else {
                    SDKManager.exitApplication();
                }
            });
        } else {
            mmkv.putBoolean("USER_AGREEMENT", true);
            proceedStartup();
        }
    }

    public static void needAskAge(boolean needAsk) {
        needAskAge = needAsk;
    }

    /**
     * Trace: a missing Oppo class sets the flag true, a present Honor class resets it to false so
     * its callback notifies, and a missing Honor class leaves the flag as it was. With Oppo
     * present and Honor missing, only the Oppo callback notifies; a failed init in a present
     * center notifies nothing.
     */
    private static void initGameCenters() {
        // Notified directly only when neither the Oppo nor the Honor game center is present
        boolean needNotifySplashEnd = false;
        try {
            Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter")
                    .getMethod("init", Context.class, ApiCallback.class).invoke(null, gameActivity, (ApiCallback) (success, code, result) -> {
                        if (success) {
                            JavaScriptProxy.notifySplashEnd();
                        }
                    });
        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("SDKManager", e.toString());
            needNotifySplashEnd = true;
        }
        try {
            Class.forName("com.velvabex.honor.gamecenter.GameCenter")
                    .getMethod("init", Activity.class, boolean.class, ApiCallback.class).invoke(null, gameActivity, true, (ApiCallback) (success, code, result) -> {
                        if (success) {
                            JavaScriptProxy.notifySplashEnd();
                        }
                    });
            // Reached only when the Honor init call returns, so its callback, not the direct call
            // below, reports the splash end.
            needNotifySplashEnd = false;
        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("SDKManager", e.toString());
        }

        try {
            // This init takes no callback and has no effect on the splash-end notice.
            Class.forName("com.velvabex.xiaomi.xiaomigamecenter.XiaomiGameCenter")
                    .getMethod("init", Activity.class).invoke(null, gameActivity);
        } catch(ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("SDKManager", e.toString());
        }
        if (needNotifySplashEnd) {
            JavaScriptProxy.notifySplashEnd();
        }
    }

    /**
     * Checks the app signature, then initializes the channel SDKs and runs the startup flow.
     */
    public synchronized static void onActivityCreated(Activity activity) {
        // On a failed check it returns before currentActivity is set, so no startup step runs for
        // this activity.
        if(!isSignatureValid(activity)) {
            return;
        }

        // Set before the game-activity check, so every created activity becomes the current one.
        currentActivity = activity;
        // Startup runs for the game activity only; a second or recreated activity just becomes
        // the current one.
        if (gameActivity != null && gameActivity != activity) {
            return;
        }
        // Reached for the first activity, or again for the same game activity instance; each pass
        // reprobes the channels and re-enters the gate.
        init(activity);
        initChannelSdks();
        proceedStartup();
    }
    public synchronized static void onActivityPause(Activity activity) {
        // The keep-screen-on flag is cleared here and set again in onActivityResume, so the screen
        // may sleep only while the activity is paused.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        for (ActivityListener listener : activityListeners) {
            listener.onPause(activity);
        }
    }

    public synchronized static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public synchronized static void onActivityResume(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        KLog.d("SDKManager", "listeners size:%d", activityListeners.size());
        // Each listener is wrapped in its own try, so one throwing listener is logged and the rest
        // still get onResume; onPause has no such guard.
        for (ActivityListener listener : activityListeners) {
            try {
                listener.onResume(activity);
            } catch (Exception e) {
                KLog.d("SDKManager", listener.getClass().getName());
                e.printStackTrace();
            }
        }
    }

    /**
     * The first listener that returns true consumes the back press; false lets the caller handle
     * it.
     */
    public static boolean onBackPressed(Activity activity) {
        for (ActivityListener listener : activityListeners) {
            if (listener.onBackPressed(activity)) {
                return true;
            }
        }
        return false;
    }

    public synchronized static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityListener listener : activityListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public synchronized static void registActivityListener(ActivityListener activityListener) {
        activityListeners.add(activityListener);
    }

    /**
     * To receive the "InitSDK" message this must be called before onActivityCreated runs
     * initChannelSdks.
     */
    public static void registEventListener(Handler.Callback callback) {
        eventCallbacks.add(callback);
    }

    /**
     * Calling this before initSdkCore throws a NullPointerException, since activityLifeListener is
     * still null; the same holds for the three methods below that use it.
     */
    public static void registerAppHideCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.registerAppHideCallback(callback);
    }

    public static void registerAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.registerAppResumeCallback(callback);
    }

    public static void runOnUIThread(Runnable runnable) {
      gameActivity.runOnUiThread(runnable);
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setIsChinaMainland(boolean isChinaMainland) {
        SDKManager.isChinaMainland = isChinaMainland;
    }

    /**
     * Ignored before initSdkCore, since mmkv is null then; once stored, initSdkCore keeps this
     * value instead of writing its default.
     */
    public static void setVelvabexAppid(String appid) {
        if (mmkv != null) {
            mmkv.putString("APPID", appid);
        }
    }

    /**
     * Stores the id, forwards it to EventManager and, when the region flag is true, asks
     * PolicyManager to verify the user's identity.
     */
    public static void setUserId(String userId) {
        mmkv.putString("USER_ID", userId);
        EventManager.setUserId(userId);
        if (isChinaMainland) {
            PolicyManager.verifyId();
        }
    }

    /**
     * Only affects isSignatureValid calls made after it, so it must run before onActivityCreated.
     */
    public static void skipSignatureCheck() {
        signatureCheckEnabled = false;
    }
    public synchronized static void unregistActivityListener(ActivityListener activityListener) {
        activityListeners.remove(activityListener);
    }

    public static void unregisterAppHideCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppHideCallback(callback);
    }

    public static void unregisterAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppResumeCallback(callback);
    }

    public interface JSCodeRunner {
        void run(String data);
    }

    public interface Callback {
        void onResult();
    }

    /**
     * Every method defaults to a helper in ActivityListenerDefaults, so an implementer overrides
     * only the callbacks it needs; the boolean defaults decide whether dispatchTouchEvent and
     * onBackPressed stop at this listener.
     */
    public interface ActivityListener {
        default void onPause(Activity activity) {
            ActivityListenerDefaults.onPause(this, activity);
        }
        default void onResume(Activity activity) {
            ActivityListenerDefaults.onResume(this, activity);
        }
        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            ActivityListenerDefaults.onActivityResult(this, activity, requestCode, resultCode, data);
        }
        default boolean dispatchTouchEvent(MotionEvent ev) {
            return ActivityListenerDefaults.dispatchTouchEvent(this, ev);
        }
        default boolean onBackPressed(Activity activity) {
            return ActivityListenerDefaults.onBackPressed(this, activity);
        }
        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityListenerDefaults.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
