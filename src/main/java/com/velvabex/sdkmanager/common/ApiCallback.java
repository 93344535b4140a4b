/*
 * One result callback: a success flag, plus an error code and message.
 */
package com.velvabex.sdkmanager.common;

public interface ApiCallback {
    void onResult(boolean isSuccess, int errCode, String errMsg);
}
