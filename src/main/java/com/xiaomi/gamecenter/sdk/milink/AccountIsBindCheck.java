/*
 * Checks in the background whether the current app-account openId is already bound to another
 * account, and reports the outcome through OnBindCheckListener. Each early check failure calls
 * onBindError with a short text. A server "already bound" answer rewrites and re-saves the stored
 * service token under the bound uid, then calls onBound. Otherwise it calls onNeedBind. Each path
 * that returns normally ends in exactly one listener call, made on the executor thread rather than
 * the caller's.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.protocol.MessageFactory;
import com.xiaomi.gamecenter.sdk.ui.OnBindCheckListener;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;
import com.xiaomi.gamecenter.sdk.utils.PackgeInfoHelper;
import com.xiaomi.gamecenter.sdk.utils.TokenUtils;
import com.xiaomi.hy.dj.model.ServiceToken;

import org.xiaomi.gamecenter.milink.msg.AccountProto;

public class AccountIsBindCheck implements Runnable {
    private static String TAG = "MiAppJointSDK.AccountIsBindCheck";
    private MiAppEntry appInfo;
    private String appId;
    private Context context;
    private OnBindCheckListener mBindListener;
    private AccountType accountType;

    /**
     * Constructing the object starts the check: it submits itself to the shared executor, so run
     * executes asynchronously and appId and accountType are only filled in there.
     */
    public AccountIsBindCheck(Context context, final OnBindCheckListener listener, final MiAppEntry appInfo) {
        this.appInfo = appInfo;
        this.context = context;
        this.mBindListener = listener;
        HyUtils.getExecutor().submit(this);
    }

    @Override
    public void run() {
        if (null == appInfo) {
            this.mBindListener.onBindError("appInfo为空");
            return;
        }
        this.appId = appInfo.getNewAppId();
        if (TextUtils.isEmpty(this.appId)) {
            this.mBindListener.onBindError("appId为空");
            return;
        }
        PackgeInfoHelper.getInstance();
        accountType = PackgeInfoHelper.getAccountType(this.appId);
        if (null == accountType) {
            this.mBindListener.onBindError("AccountType Null");
            return;
        }
        // The bind check applies only to app-type accounts; every other type is reported as an
        // error rather than as "no bind needed".
        if (AccountType.AccountType_App != accountType) {
            this.mBindListener.onBindError("AccountType is NOT APP");
            return;
        }

        ServiceToken token = TokenUtils.getServiceToken();
        if (null == token) {
            this.mBindListener.onBindError("serviceToken Null");
            return;
        }

        // uid and openId are stored as strings in the token and parsed to long here. A non-numeric
        // value throws NumberFormatException before any listener call.
        AccountProto.OpenIdIsBindMidRsp openIdIsBindMidRsp = MessageFactory.checkOpenIdIsBindMid(this.context, Long.parseLong(token.getUid()), Long.parseLong(token.getOpenId()), appInfo);
        Logger.log(TAG, "openIdIsBindMidRsp " + openIdIsBindMidRsp);
        if (null == openIdIsBindMidRsp) {
            this.mBindListener.onBindError("openIdIsBindMidRsp信息为空");
            return;
        }
        // Any code other than 200 also discards the locally saved service token before the error
        // is reported.
        if (openIdIsBindMidRsp.getRetCode() != 200) {
            TokenUtils.clearServiceToken(this.context);
            this.mBindListener.onBindError("bind异常" + openIdIsBindMidRsp.getRetCode());
            return;
        }
        if (openIdIsBindMidRsp.getAlreadyBind()) {
            long fuid = openIdIsBindMidRsp.getAlreadyBindFuid();
            // Two different ServiceToken classes meet here: token comes from TokenUtils, while
            // originSt is looked up by appId from the protocol package.
            com.xiaomi.gamecenter.sdk.protocol.ServiceToken originSt = com.xiaomi.gamecenter.sdk.protocol.ServiceToken.getServiceToken(appInfo.getNewAppId());
            // String.replace swaps every occurrence of the old uid text for the bound fuid. For
            // example, uid "123" and fuid 456 turn "a123b" into "a456b".
            String boundToken = originSt.getToken().replace(originSt.getUid(), String.valueOf(fuid));
            com.xiaomi.gamecenter.sdk.protocol.ServiceToken serviceToken = com.xiaomi.gamecenter.sdk.protocol.ServiceToken.create(boundToken, AccountType.AccountType_App);

            GeneralStatInfo.setFuid(fuid);
            // The clear comes before the save so that the new bound token is the one left stored;
            // it is saved with the original openId.
            TokenUtils.clearServiceToken(this.context);
            TokenUtils.saveServiceToken(context, serviceToken, token.getOpenId());

            this.mBindListener.onBound();
            return;
        }
        this.mBindListener.onNeedBind();
    }
}
