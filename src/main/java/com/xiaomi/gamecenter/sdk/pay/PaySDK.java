/*
 * Shared payment entry point. pay() runs the whole exchange on HyUtils' executor: it creates an
 * order on the "SDK" channel, then pays it through HyDJ. It posts the outcome to
 * SDKAccountUtil.mainHandler, so the listener runs on that handler's thread and gets either
 * onSuccess or onFailure.
 */
package com.xiaomi.gamecenter.sdk.pay;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.milink.MilinkPayReq;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;
import com.xiaomi.hy.dj.HyDJ;

import org.xiaomi.gamecenter.milink.msg.PayProto;

/**
 * Orders and pays at the backend, off the main thread, and answers the listener on the main
 * thread.
 */
public class PaySDK {
    static final String CHANNEL = "SDK";
    private static final PaySDK instance = new PaySDK();

    public static PaySDK getInstance() {
        return instance;
    }

    public void pay(Activity activity, MiBuyInfo buyInfo, MiAppEntry entry, PayListener listener, boolean subscribe) {
        HyUtils.getExecutor().submit(() -> {
            PayProto.PayRsp order = (PayProto.PayRsp) MilinkPayReq.order(activity, entry, buyInfo, subscribe, CHANNEL).send();
            // No answer gives MI_ERROR_NETWORK_ERROR and a retCode other than 200 gives
            // MI_ERROR_PAY_FAILURE; only a created order reaches HyDJ.pay, whose code decides
            // success.
            int code = order == null ? MiCode.MI_ERROR_NETWORK_ERROR
                    : order.getRetCode() != 200 ? MiCode.MI_ERROR_PAY_FAILURE : HyDJ.pay(activity, entry, order.getOrderId(), CHANNEL);
            SDKAccountUtil.mainHandler.post(() -> {
                if (code == MiCode.MI_PAY_SUCCESS) {
                    listener.onSuccess();
                } else {
                    // order can be null here, and then the message reads "order null not paid".
                    listener.onFailure(code, "order " + (order == null ? null : order.getOrderId()) + " not paid");
                }
            });
        });
    }
}
