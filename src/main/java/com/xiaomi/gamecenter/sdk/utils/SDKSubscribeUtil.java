/*
 * Handles subscription purchases. It validates login tokens and the purchase, then branches on the
 * app's account type: it pays directly, runs an account-bind check first, or fails. It also
 * submits login-listener tasks for other modules. Results go to the platform callback handler as
 * message 300, with an optional text payload. The last request's buy and app info are kept in
 * static fields.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wali.gamecenter.report.ReportType;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.milink.AccountIsBindCheck;
import com.xiaomi.gamecenter.sdk.pay.PaySDK;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

public class SDKSubscribeUtil {


    /**
     * Replaced on every startSubscribe call, even one that later fails, so they describe only the
     * latest request.
     */
    static MiBuyInfo buyInfo;
    static MiAppInfo appInfo;

    /**
     * Always returns null. The login result reaches the caller through the listener once the
     * submitted task runs.
     */
    public static MiAccountInfo startLoginTask(Activity act, OnLoginProcessListener callback, String ticket) {
        HyUtils.getExecutor().submit(new LoginListenerTask(act, ticket, callback));
        return null;
    }

    /**
     * Handles messages on the main looper, so its work runs on the UI thread.
     */
    public static Handler subscribeHandler = new SubscribeHandler(Looper.getMainLooper());

    public static void startSubscribe(Activity activity, MiBuyInfo buyInfo, MiAppInfo appInfo) {
        SDKSubscribeUtil.appInfo = appInfo;
        SDKSubscribeUtil.buyInfo = buyInfo;
        ReporterUtils.ChangeIndex();
        ReporterUtils.getInstance().reportSubscribe(152);
        ReporterUtils.getInstance().xmsdkReport(152, ReportType.PAY, "subscribe");
        ReporterUtils.getInstance().xmsdkReport(3078, ReportType.PAY, "subscribe");
        String appId = appInfo.getAppId();
        if (!TextUtils.isEmpty(appId) && ServiceToken.getServiceToken(appId) != null && TokenUtils.getServiceToken() != null) {
            // The fee is forced to -1 before the subscription check, which changes the caller's
            // MiBuyInfo object.
            buyInfo.setFeeValue(-1);
            if (!buyInfo.isSubscribe()) {
                ReporterUtils.getInstance().reportSubscribe(154);
                ReporterUtils.getInstance().xmsdkReport(154, ReportType.PAY, "subscribe");
                sendSubscribeResult(MiCode.MI_ERROR_PAY_INVALID_PARAMETER, null);
                return;
            }
            //校验账号类型及是否绑定
            PackgeInfoHelper.init();

            AccountType accountType = PackgeInfoHelper.getAccountType(appId);

            if (AccountType.AccountType_MI == accountType) {

                startSubscribePay(activity, buyInfo, appInfo);
            } else if (AccountType.AccountType_App == accountType) {

                // The bind check is only constructed here. What happens next is left to
                // AccountBindCallback, which holds the activity, buy info and app info.
                new AccountIsBindCheck(activity, new AccountBindCallback(activity, buyInfo, appInfo), new MiAppEntry(appInfo));
            } else {
                // Any other account type, including null, fails with a readable message as the
                // result data.
                Log.i("MiAppJointSDK", "BIND ACCOUNT TYPE INVALID.");
                sendSubscribeResult(MiCode.MI_ERROR_BIND_ACCOUNT_TYPE_INVALID, "账号类型异常");
            }
        } else {
            if (ServiceToken.getServiceToken(appId) == null) {
                ServiceToken.requestServiceToken(appId);
            }
            if (TokenUtils.getServiceToken() == null) {
                TokenUtils.requestToken(activity);
            }
            sendSubscribeResult(MiCode.MI_ERROR_PAY_MISSING_LOGIN_STATE, null);
        }
    }

    /**
     * data becomes the message obj and is null in every case except the invalid-account-type
     * failure.
     */
    static void sendSubscribeResult(int ret, String data) {
        Handler callbackHandler = MiCommplatform.getInstance().callbackHandler;
        if (callbackHandler != null) {
            Message message = callbackHandler.obtainMessage(300, ret, -1, data);
            callbackHandler.sendMessage(message);
        }
    }

    /**
     * Checks the tokens and purchase validity again instead of relying on an earlier check. It
     * reports the SUB error codes, where startSubscribe reports the PAY ones.
     */
    static void startSubscribePay(Activity activity, MiBuyInfo buyInfo, MiAppInfo appInfo) {
        String appId = appInfo.getAppId();
        if (!TextUtils.isEmpty(appId) && ServiceToken.getServiceToken(appId) != null && TokenUtils.getServiceToken() != null) {
            if (!buyInfo.isValid()) {
                ReporterUtils.getInstance().reportSubscribe(154);
                ReporterUtils.getInstance().xmsdkReport(154, ReportType.PAY, "subscribe");
                sendSubscribeResult(MiCode.MI_ERROR_SUB_INVALID_PARAMETER, null);
                return;
            }
            // The last flag is true here, while one-off purchases pass false to the same pay
            // method.
            PaySDK.getInstance().pay(activity, buyInfo, new MiAppEntry(appInfo), new SubscribePayCallback(appId), true);
        } else {
            if (ServiceToken.getServiceToken(appId) == null) {
                ServiceToken.requestServiceToken(appId);
            }
            if (TokenUtils.getServiceToken() == null) {
                TokenUtils.requestToken(activity);
            }
            sendSubscribeResult(MiCode.MI_ERROR_SUB_MISSING_LOGIN_STATE, null);
        }
    }

}
