/*
 * Begins one-off purchases, either through the general pay flow or through a named payment
 * channel. Both entry points log reports and then check that the app has a non-empty id, a per-app
 * service token and a global token. Only then do they validate the purchase and hand it to a payer
 * with a PayCallback. On any failure they send a result code to the platform callback handler as
 * message 300.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wali.gamecenter.report.ReportType;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.pay.IndependentPay;
import com.xiaomi.gamecenter.sdk.pay.PaySDK;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

public class SDKPaymentUtil {

    public static void startPayment(Activity activity, MiBuyInfo buyInfo, MiAppInfo appInfo) {
        ReporterUtils.ChangeIndex();
        ReporterUtils.getInstance().report(152);
        ReporterUtils.getInstance().xmsdkReport(152, ReportType.PAY);
        ReporterUtils.getInstance().xmsdkReport(3078, ReportType.PAY);
        String appId = appInfo.getAppId();
        // All three conditions must hold. A null or empty appId therefore always ends in the
        // missing-login branch.
        if (!TextUtils.isEmpty(appId) && ServiceToken.getServiceToken(appId) != null && TokenUtils.getServiceToken() != null) {
            if (!buyInfo.isValid()) {
                ReporterUtils.getInstance().report(154);
                ReporterUtils.getInstance().xmsdkReport(154, ReportType.PAY);
                sendPayResult(MiCode.MI_ERROR_PAY_INVALID_PARAMETER);
                return;
            }
            // Uses the general pay flow with its last flag false, while subscriptions call the
            // same method with true.
            PaySDK.getInstance().pay(activity, buyInfo, new MiAppEntry(appInfo), new PayCallback(appId), false);
        } else {
            // Only the missing tokens are requested, and in the same call the missing-login-state
            // code is sent, so this payment attempt ends there.
            if (ServiceToken.getServiceToken(appId) == null) {
                ServiceToken.requestServiceToken(appId);
            }
            if (TokenUtils.getServiceToken() == null) {
                TokenUtils.requestToken(activity);
            }
            sendPayResult(MiCode.MI_ERROR_PAY_MISSING_LOGIN_STATE);
        }
    }

    public static void startPaymentWithChannel(Activity activity,MiBuyInfo buyInfo,MiAppInfo appInfo,String channel){
        ReporterUtils.ChangeIndex();
        ReporterUtils.getInstance().report(152);
        ReporterUtils.getInstance().xmsdkReport(152, ReportType.PAY);
        ReporterUtils.getInstance().report(3102);
        ReporterUtils.getInstance().xmsdkReport(3102, ReportType.PAY);
        // Only "ALIPAY" and "WXWAP" get an extra channel report. Any other channel string, or
        // null, still goes on to payment.
        if("ALIPAY".equals(channel)){
            ReporterUtils.getInstance().xmsdkReport(168, ReportType.PAY);
        }else if("WXWAP".equals(channel)){
            ReporterUtils.getInstance().xmsdkReport(172, ReportType.PAY);
        }
        String appId = appInfo.getAppId();
        if (!TextUtils.isEmpty(appId) && ServiceToken.getServiceToken(appId) != null && TokenUtils.getServiceToken() != null) {
            if (!buyInfo.isValid()) {
                ReporterUtils.getInstance().report(154);
                ReporterUtils.getInstance().xmsdkReport(154, ReportType.PAY);
                sendPayResult(MiCode.MI_ERROR_PAY_INVALID_PARAMETER);
                return;
            }
            // The channel string is passed through unchanged to the independent payer.
            IndependentPay.getInstance().pay(buyInfo,channel, new PayCallback(appId));
        }else{
            if (ServiceToken.getServiceToken(appId) == null) {
                ServiceToken.requestServiceToken(appId);
            }
            if (TokenUtils.getServiceToken() == null) {
                TokenUtils.requestToken(activity);
            }
            sendPayResult(MiCode.MI_ERROR_PAY_MISSING_LOGIN_STATE);
        }
    }

    /**
     * Sends what=300, arg1=result code, arg2=-1 and no obj, the same message type the subscription
     * results use.
     */
    static void sendPayResult(int ret) {
        Handler callbackHandler = MiCommplatform.getInstance().callbackHandler;
        if (callbackHandler != null) {
            Message message = callbackHandler.obtainMessage(300, ret, -1, null);
            callbackHandler.sendMessage(message);
        }
    }

}
