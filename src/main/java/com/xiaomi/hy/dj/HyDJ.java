package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.milink.MilinkPayReq;
import com.xiaomi.hy.dj.purchase.OrderPurchase;
import com.xiaomi.hy.dj.utils.Client;

import org.xiaomi.gamecenter.milink.msg.PayProto;

/**
 * The channel payment: pays an order at the backend's billing through a channel.
 */
public class HyDJ {
    private static volatile HyDJ instance;
    private final Context context;
    private final MiAppEntry entry;

    private HyDJ(Context context, MiAppEntry entry) {
        this.context = context;
        this.entry = entry;
    }

    public static void init(Activity activity, String appId, String appKey) {
        Client.init(activity);
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // Each init replaces the instance. getInstance returns null until the first init.
        instance = new HyDJ(activity.getApplicationContext(), new MiAppEntry(appInfo));
    }

    public static HyDJ getInstance() {
        return instance;
    }

    public final int pay(OrderPurchase purchase, String channel) {
        // Uses the app entry given at init; the purchase supplies only the order id.
        return pay(context, entry, purchase.getMiOrderId(), channel);
    }

    /**
     * Pays the order; returns MI_PAY_SUCCESS, MI_ERROR_PAY_FAILURE when billing did not take the
     * payment, or MI_ERROR_NETWORK_ERROR when no answer came. Runs off the main thread.
     */
    public static int pay(Context context, MiAppEntry entry, String orderId, String channel) {
        PayProto.PayRsp rsp = (PayProto.PayRsp) MilinkPayReq.pay(context, entry, orderId, channel).send();
        // No answer is reported as a network error, kept apart from billing's refusal.
        if (rsp == null) {
            return MiCode.MI_ERROR_NETWORK_ERROR;
        }
        // Any retCode other than 200 is a refusal.
        return rsp.getRetCode() == 200 ? MiCode.MI_PAY_SUCCESS : MiCode.MI_ERROR_PAY_FAILURE;
    }
}
