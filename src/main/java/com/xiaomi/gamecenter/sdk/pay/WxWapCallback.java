package com.xiaomi.gamecenter.sdk.pay;

/**
 * As AlipayCallback, through the WXWAP channel.
 */
public class WxWapCallback extends AlipayCallback {

    /**
     * Same flow as AlipayCallback; only the channel name differs.
     */
    public WxWapCallback(IndependentPay pay) {
        super(pay, "WXWAP");
    }
}
