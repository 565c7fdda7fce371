/*
 * Turns PayListener callbacks into SDKPaymentUtil.sendPayResult calls: success sends
 * MI_PAY_SUCCESS, while a failure is logged with the app id and its code is passed on unchanged.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.pay.PayListener;

/**
 * Answers a payment's outcome as message 300.
 */
public class PayCallback implements PayListener {
    private final String appId;

    public PayCallback(String appId) {
        this.appId = appId;
    }

    @Override
    public void onSuccess() {
        SDKPaymentUtil.sendPayResult(MiCode.MI_PAY_SUCCESS);
    }

    @Override
    public void onFailure(int code, String message) {
        Log.i("MiAppJointSDK", "pay of " + appId + " failed: " + code + " " + message);
        SDKPaymentUtil.sendPayResult(code);
    }

    /**
     * Errors take the failure path, so they are logged and answered the same way.
     */
    @Override
    public void onError(int code, String message) {
        onFailure(code, message);
    }
}
