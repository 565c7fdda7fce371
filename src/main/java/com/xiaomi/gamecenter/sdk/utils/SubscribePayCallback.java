/*
 * Turns PayListener callbacks into SDKSubscribeUtil.sendSubscribeResult calls, sending
 * MI_SUB_SUCCESS with no message on success.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.pay.PayListener;

/**
 * Answers a subscription payment's outcome as message 300, with the sub codes.
 */
public class SubscribePayCallback implements PayListener {
    private final String appId;

    public SubscribePayCallback(String appId) {
        this.appId = appId;
    }

    @Override
    public void onSuccess() {
        SDKSubscribeUtil.sendSubscribeResult(MiCode.MI_SUB_SUCCESS, null);
    }

    @Override
    public void onFailure(int code, String message) {
        // Only the generic pay failure becomes MI_ERROR_SUB_FAILURE; every other code, and the
        // message, pass through unchanged.
        SDKSubscribeUtil.sendSubscribeResult(code == MiCode.MI_ERROR_PAY_FAILURE ? MiCode.MI_ERROR_SUB_FAILURE : code, message);
    }

    @Override
    public void onError(int code, String message) {
        // Errors are answered exactly as failures are.
        onFailure(code, message);
    }
}
