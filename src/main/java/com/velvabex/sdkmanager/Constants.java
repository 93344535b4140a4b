/*
 * Holds string keys and flags shared across the SDK. Some keys name entries in SDKManager's MMKV
 * store; HttpUtils and the Google adapters read APPID, USER_AGE and FirstLaunch from it.
 */
package com.velvabex.sdkmanager;

public class Constants {
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String APP_NAME = "APP_NAME";
    public static final String APPID = "APPID";
    public static final String APP_VERSION = "APP_VERSION";
    public static final String CHANNEL_VALUE = "CHANNEL_VALUE";
    public static final String DISTRIBUTION_CHANNEL = "DISTRIBUTION_CHANNEL";
    public static final String OAID = "OAID";
    public static final String USER_ID = "USER_ID";
    public static final String USER_AGREEMENT = "USER_AGREEMENT";
    public static final String ADTRACKING_DELAY_TIME = "ADTRACKING_DELAY_TIME";
    public static final String USER_AGE = "USER_AGE";
    public static final String OPEN_ID = "OPEN_ID";
    public static final String FirstLaunch = "FirstLaunch";
    /**
     * A mutable static flag, unlike the final keys above; it stays false until other code sets it.
     */
    public static boolean IsOhayoo = false;

    /**
     * Fully qualified class names kept as strings.
     */
    public static final String ClassOhayoo = "com.velvabex.sdk.Ohayoo.Ohayoo";
    public static final String ClassOhayooAdAdapter = "com.velvabex.sdk.Ohayoo.OhayooAdAdapter";
    public static final String ClassFacebook = "com.velvabex.sdk.Facebook.Facebook";
    public static boolean OhayooInitSuccess = false;

}
