package com.xiaomi.gamecenter.sdk.pay;

/**
 * The outcome of a payment: paid, not paid (onFailure), or not carried out (onError).
 */
public interface PayListener {

    void onSuccess();

    /**
     * PaySDK also reports network and order failures here, not through onError.
     */
    void onFailure(int code, String message);

    void onError(int code, String message);
}
