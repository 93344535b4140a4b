/*
 * Produces a stored open id, picking its source from a static type set through setType. getOpenId
 * returns the id cached in MMKV under OPEN_ID unless the type is WeChat; otherwise it asks an OAID
 * or GAID provider found by reflection, or makes a random NanoId. Every path ends in one wrapped
 * callback that swaps empty or invalid ids for a NanoId and stores the result, so later calls hit
 * the cache.
 */
package com.velvabex.sdkmanager.common;

import android.content.Context;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.Utils;
import com.aventrix.jnanoid.jnanoid.NanoIdUtils;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OpenIdHelper {
    /**
     * Shared by every caller; INVALID, the default, sends getOpenId to its random-id branch.
     */
    private static OpenIdType openIdType = OpenIdType.INVALID;

    public enum OpenIdType {INVALID, OAID, WeChat, GAID}

    public interface Callback {
        void onResult(String openId, String errMsg);
    }

    private static void loadGaid(Context context, Callback callback) {
        try {
            // The class is looked up by name, so this works only when that module is present;
            // getMethod needs exactly these two parameter types, and the null receiver means a
            // static method.
            Class<?> gssdkType = Class.forName("com.velvabex.googleservice.GSSDK");
            Method gaidMethod = gssdkType.getMethod("requestGAID", Context.class, Callback.class);
            gaidMethod.invoke(null, context, callback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("OpenIdHelper", e.toString());
            Utils.showToast("未集成GoogleService");
            // The empty id reaches getOpenId's wrapper, which turns it into a NanoId.
            callback.onResult("", "");
        }
    }

    public static void getOpenId(Context context, Callback callback) {
        MMKV mmkv = SDKManager.getMMKV();
        // WeChat skips the cache and, having no case below, takes the default branch, so each call
        // stores a fresh NanoId over the old one.
        if (mmkv.contains("OPEN_ID") && (openIdType != OpenIdType.WeChat)) {
            callback.onResult(mmkv.getString("OPEN_ID", ""), "");
            return;
        }

        Callback finalCallback = (openId, errMsg) -> {
            if (openId == null || openId.equals("")
                    || (openId.startsWith("0000") && openId.endsWith("0000"))) {
                // 获取ID失败或无效时, 生成备用ID并返回
                openId = NanoIdUtils.randomNanoId();
            }
            mmkv.putString("OPEN_ID", openId);
            callback.onResult(openId, errMsg);
        };

        switch (openIdType) {
            case OAID:
                KLog.d("OpenIdHelper", "get oaid");
                getOpenIdWithOAID(context, finalCallback);
                break;
            case GAID:
                KLog.d("OpenIdHelper", "get gaid");
                loadGaid(context, finalCallback);
                break;
            default:
                KLog.d("OpenIdHelper", "get nanod");
                finalCallback.onResult(NanoIdUtils.randomNanoId(), "");
        }
    }

    public static void getOpenIdWithOAID(final Context context, final Callback callback) {
        try {
            // Same reflective lookup as loadGaid, but a missing module only logs, with no toast.
            Class<?> oaidHelperType = Class.forName("com.velvabex.oaidhelper.OAIDHelper");
            Method oaidGetMethod = oaidHelperType.getMethod("getOAID", Context.class, Callback.class);
            oaidGetMethod.invoke(null, context, callback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            KLog.i("OpenIdHelper", "未集成OAID", e.toString());
            callback.onResult("", "");
        }
    }

    public static void setType(OpenIdType openIdType) {
        OpenIdHelper.openIdType = openIdType;
    }
}
