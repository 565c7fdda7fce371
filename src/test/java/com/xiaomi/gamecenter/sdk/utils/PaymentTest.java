/*
 * Runs SDKPaymentUtil payments, plain and by channel, against the test backend and checks the
 * first code each one reports in payResults. Billing answers unpaid until setBillingPaid(true) is
 * called. Each test therefore sees a failure first and, after the switch, a success. payResults is
 * cleared between steps because the assertions read only its first entry.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.xiaomi.gamecenter.sdk.GameTestBase;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.IndependentPay;
import com.xiaomi.gamecenter.sdk.pay.PayListener;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaymentTest extends GameTestBase {

    /**
     * The cp order id carries System.nanoTime, so repeated orders within one test get distinct
     * ids. A fee of 0 is used below as the invalid order.
     */
    private MiBuyInfo order(int fee) {
        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId("cp-" + System.nanoTime());
        buyInfo.setFeeValue(fee);
        return buyInfo;
    }

    @Test
    public void paymentAnswersUnpaidUnlessBillingTakesIt() throws Exception {
        appLogin();
        SDKPaymentUtil.startPayment(activity, order(100), appInfo);
        assertEquals(MiCode.MI_ERROR_PAY_FAILURE, firstCode(payResults));
        // Besides the failure code, the unpaid result's message must have what 300.
        assertEquals(300, payResults.get(0).what);
        payResults.clear();

        backend.setBillingPaid(true);
        SDKPaymentUtil.startPayment(activity, order(100), appInfo);
        assertEquals(MiCode.MI_PAY_SUCCESS, firstCode(payResults));
    }

    @Test
    public void badOrdersAndMissingTokensAreAnsweredAtOnce() throws Exception {
        appLogin();
        // A zero fee is refused as an invalid parameter.
        SDKPaymentUtil.startPayment(activity, order(0), appInfo);
        assertEquals(MiCode.MI_ERROR_PAY_INVALID_PARAMETER, firstCode(payResults));
        payResults.clear();

        // With the backend stopped after sign-in, the order can't be placed, so the payment
        // reports a network error.
        backend.stop();
        SDKPaymentUtil.startPayment(activity, order(100), appInfo);
        assertEquals(MiCode.MI_ERROR_NETWORK_ERROR, firstCode(payResults));
    }

    @Test
    public void withoutSignInThePaymentAsksForTokens() throws Exception {
        // Only the app entry is set and there is no appLogin. The payment reports missing login
        // state, yet a successful login result and a service token for the app id must follow.
        SDKAccountUtil.miAppEntry = entry();
        SDKPaymentUtil.startPayment(activity, order(100), appInfo);
        assertEquals(MiCode.MI_ERROR_PAY_MISSING_LOGIN_STATE, firstCode(payResults));
        assertEquals(MiCode.MI_LOGIN_SUCCESS, firstCode(loginResults));
        assertNotNull(ServiceToken.getServiceToken(appInfo.getAppId()));
    }

    @Test
    public void channelPaymentGoesThroughTheOrderAndTheChannel() throws Exception {
        appLogin();
        // IndependentPay is initialised with the app's id and key before the channel payments and
        // the direct pay call below.
        IndependentPay.init(activity, appInfo.getAppId(), appInfo.getAppKey());
        SDKPaymentUtil.startPaymentWithChannel(activity, order(100), appInfo, "ALIPAY");
        assertEquals(MiCode.MI_ERROR_PAY_FAILURE, firstCode(payResults));
        payResults.clear();

        backend.setBillingPaid(true);
        SDKPaymentUtil.startPaymentWithChannel(activity, order(100), appInfo, "WXWAP");
        assertEquals(MiCode.MI_PAY_SUCCESS, firstCode(payResults));

        List<String> failures = new CopyOnWriteArrayList<>();
        // A payment type other than the two used above must reach onFailure with the message
        // "UNKNOWN PAYMENT TYPE".
        IndependentPay.getInstance().pay(order(100), "UPI", new PayListener() {
            public void onSuccess() {
            }

            public void onFailure(int code, String message) {
                failures.add(message);
            }

            public void onError(int code, String message) {
            }
        });
        assertEquals("[UNKNOWN PAYMENT TYPE]", failures.toString());
    }
}
