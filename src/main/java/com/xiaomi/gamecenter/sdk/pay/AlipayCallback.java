/*
 * Finishes a channel payment once CreateUniOrderTask has created the order. It builds an
 * OrderPurchase from the order's id, display name and fee, pays it through HyDJ on its channel
 * ("ALIPAY" by default, "WXWAP" from WxWapCallback) and reports success or failure to the
 * IndependentPay. Errors from the order step are passed on unchanged.
 */
package com.xiaomi.gamecenter.sdk.pay;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.purchase.OrderPurchase;

import org.xiaomi.gamecenter.milink.msg.PayProto;

/**
 * Pays a created order through its channel with HyDJ and tells IndependentPay's listener.
 */
public class AlipayCallback implements CreateUniOrderTask.OrderCallback {
    private final IndependentPay pay;
    private final String channel;

    public AlipayCallback(IndependentPay pay) {
        this(pay, "ALIPAY");
    }

    AlipayCallback(IndependentPay pay, String channel) {
        this.pay = pay;
        this.channel = channel;
    }

    @Override
    public void onOrder(PayProto.PayRsp order) {
        // The fee goes over as decimal text, for example 600 becomes "600".
        OrderPurchase purchase = IndependentPay.createOrderPurchase(order.getOrderId(), order.getDisplayName(), String.valueOf(order.getFeeValue()));
        int code = HyDJ.getInstance().pay(purchase, channel);
        if (code == MiCode.MI_PAY_SUCCESS) {
            IndependentPay.notifySuccess(pay);
        } else {
            pay.notifyFailure(code, channel + " order " + purchase.getMiOrderId() + " not paid");
        }
    }

    @Override
    public void onError(int code, String message) {
        IndependentPay.notifyError(pay, code, message);
    }
}
