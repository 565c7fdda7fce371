/*
 * A Runnable that creates a non-subscription order for one payment channel. execute() submits it
 * to HyUtils' executor and returns at once. run() sends the order request there and calls the
 * callback on that executor thread, not the main one. An order is handed on only when the backend
 * answered with retCode 200.
 */
package com.xiaomi.gamecenter.sdk.pay;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.milink.MilinkPayReq;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;

import org.xiaomi.gamecenter.milink.msg.PayProto;

/**
 * Creates an order for a channel payment at the backend, off the main thread, and hands it on.
 */
public class CreateUniOrderTask implements Runnable {

    interface OrderCallback {
        void onOrder(PayProto.PayRsp order);

        void onError(int code, String message);
    }

    private final Activity activity;
    private final MiAppEntry entry;
    private final MiBuyInfo buyInfo;
    private final String payType;
    private final OrderCallback callback;

    public CreateUniOrderTask(Activity activity, String appId, String appKey, MiBuyInfo buyInfo, String payType, OrderCallback callback) {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        this.activity = activity;
        this.entry = new MiAppEntry(appInfo);
        this.buyInfo = buyInfo;
        this.payType = payType;
        this.callback = callback;
    }

    public final void execute() {
        HyUtils.getExecutor().submit(this);
    }

    @Override
    public void run() {
        PayProto.PayRsp order = (PayProto.PayRsp) MilinkPayReq.order(activity, entry, buyInfo, false, payType).send();
        // No answer gives the message "order not created: no answer"; retCode 500 gives "order not
        // created: 500". Both report MI_ERROR_PAY_FAILURE.
        if (order == null || order.getRetCode() != 200) {
            callback.onError(MiCode.MI_ERROR_PAY_FAILURE, "order not created: " + (order == null ? "no answer" : order.getRetCode()));
        } else {
            callback.onOrder(order);
        }
    }
}
