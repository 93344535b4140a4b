/*
 * Static entry point for attribution tracking. initSDK has to run first. It loads an optional
 * tracking adapter by class name and saves its channel to MMKV, calls static init on two other
 * optional helper classes through reflection, requests the OAID, and then reports success. The
 * read and report methods forward to the adapter, and do nothing (or return an empty channel) when
 * no adapter was loaded. reportToServer does not use the adapter: it sends a GET with values read
 * from MMKV and maps the reply to an int for ReportListener.
 */
package com.velvabex.sdkmanager.adtracking;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.common.OpenIdHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracking
{
    /**
     * Null until initSDK finds the adapter class, and stays null if the class is absent from the
     * build; every forwarding method checks for this.
     */
    private static AdTrackingAdapter adapter;

    public static void initSDK(Application application, InitCallback initCallback)
    {
        try
        {
            // A missing class throws ClassNotFoundException, which is caught below, so
            // initialisation continues without this module.
            Class clazz = Class.forName("com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking");
            adapter = (AdTrackingAdapter)clazz.newInstance();
            // readChannel is called twice, once for this log line and once for the stored value.
            KLog.d("AdTracking", "ReadChannel:%s",adapter.readChannel(application));

            SDKManager.getMMKV().putString("CHANNEL_VALUE", adapter.readChannel(application));
            KLog.d("AdTracking","Save Channel %s to local",SDKManager.getMMKV().getString("CHANNEL_VALUE", ""));
            // Writes the stored channel to storage right away.
            SDKManager.getMMKV().sync();
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException e)
        {
            KLog.i("AdTracking",e.toString());
        }

        // Each optional module has its own try block, so a missing one does not stop the next from
        // initialising.
        try
        {
            Class adjust = Class.forName("com.velvabex.sdk.adjusthelper.AdjustHelper");
            Method init = adjust.getMethod("init");
            // The null target means init has to be a static method with no parameters.
            init.invoke(null);
        }
        catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
        {
            KLog.i("AdTracking",e.toString());
        }

        /**Tenjin初始化*/
        try
        {
            Class tenjin = Class.forName("com.velvabex.sdk.Tenjin.Tenjin");
            Method init = tenjin.getMethod("init", Context.class);
            // This static init receives the Application as its Context.
            init.invoke(null, application);
        }
        catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e)
        {
            KLog.i("AdTracking",e.toString());
        }

        // This callback only logs the OAID; it does not store it.
        OpenIdHelper.getOpenIdWithOAID(application, (oaid, idSupplier) ->
                KLog.d("AdTracking", "获取OAID：%s", oaid));

        // Called whatever happened above, so success does not mean that any tracking module was
        // found.
        initCallback.onSuccess();
    }

    /**
     * 读取渠道号
     * @param context
     * @return
     */
    public static String readChannel(Application context)
    {
        if (adapter != null)
        {
            return adapter.readChannel(context);
        }

        // Empty string when initSDK has not loaded an adapter.
        return "";
    }

    /**
     * 上报初始化消息
     */
    public static void reportInit()
    {
        if (adapter != null)
        {
            adapter.reportInit();
        }
    }

    /**
     * 上报漏斗节点效果
     * @param keyAction
     */
    public static void reportKeyAction(String keyAction)
    {
        if (adapter != null)
        {
            adapter.reportKeyAction(keyAction);
        }
    }

    /**
     * 上报订单号（用于某些统计）
     */
    public static void reportPurchase(String orderId, boolean success)
    {
        if (adapter != null)
        {
            adapter.reportPurchase(orderId,success);
        }
    }

    /**
     * 上报注册及id类型
     *
     * @param viaStr
     * @param success
     */
    public static void reportRegister(String viaStr, boolean success)
    {
        if (adapter != null)
        {
            adapter.reportRegister(viaStr,success);
        }
    }

    /**
     * 向服务器上报数据
     */
    @SuppressLint("DefaultLocale")
    public static void reportToServer(int eventType, String keyAction, ReportListener listener)
    {
        StringBuilder requestBuilder = new StringBuilder();
        // A missing OAID or user id becomes an empty parameter. For example, eventType 2 with
        // neither stored gives oaid=&uid=&event_type=2.
        requestBuilder.append(String.format("https://game.ads-backend.example/default/put/reportAndroid?oaid=%s&uid=%s&event_type=%d", SDKManager.getMMKV().getString("OAID", ""), SDKManager.getMMKV().getString("USER_ID", ""), eventType));

        // key_action is appended only for a non-empty value, so the two-argument overload, which
        // passes an empty string, leaves it out.
        if (keyAction != null && !keyAction.equals(""))
        {
            requestBuilder.append("&key_action=");
            requestBuilder.append(keyAction);
        }

        KLog.d("AdTracking","上报链接:" + requestBuilder.toString());
        HttpUtils.httpGetWithAppid(requestBuilder.toString(), new HttpUtils.HttpListener()
        {
            @Override
            public void onFail(JSONObject jsonObject)
            {
                try
                {
                    // A failed request reaches the listener through onSuccess with -2, and any
                    // exception the listener throws is caught and ignored.
                    listener.onSuccess(-2);
                }
                catch (Exception e){}
            }

            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                KLog.d("AdTracking","上报结果：" + jsonObject.toString());
                try
                {
                    // A code of 0 passes "data" to the listener and any other code passes -1, as
                    // does a reply missing these fields.
                    if (jsonObject.getInt("code") == 0)
                    {
                        listener.onSuccess(jsonObject.getInt("data"));
                    }
                    else
                    {
                        listener.onSuccess(-1);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    listener.onSuccess(-1);
                }
            }
        });
    }

    public static void reportToServer(int eventType, ReportListener listener)
    {
        reportToServer(eventType, "", listener);
    }

    public interface ReportListener
    {
        /**
         * 上报结果的回调
         * -2：请求失败
         * -1：服务器返回错误码
         * 其他：服务器返回的data
         * @param code
         */
        void onSuccess(int code);
    }

    public interface InitCallback
    {
        /**
         * 初始化成功的回调
         */
        void onSuccess();
    }
}
