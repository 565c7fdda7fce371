/*
 * Takes a subscription through the bind check. Each OnBindCheckListener outcome is posted to
 * SDKSubscribeUtil.subscribeHandler: an error reports MI_ERROR_BIND_FAILURE, a bound account
 * starts the subscription payment, and an unbound one gets text dialog type 1 with this object as
 * its callback. Confirming runs bind() on HyUtils' executor. bind() signs a platform account in,
 * asks the backend to bind the kept app account to it, and, when the answer is 200 with a
 * well-formed token, saves that token and continues as bound. Otherwise it shows dialog type 2 and
 * reports MI_ERROR_BIND_FAILURE.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.milink.MilinkOpenIdBindMidReq;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.ui.OnBindCheckListener;
import com.xiaomi.gamecenter.sdk.utils.dialog.DialogCallback;
import com.xiaomi.gamecenter.sdk.utils.dialog.DialogUtils;

import org.xiaomi.gamecenter.milink.msg.AccountProto;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * Carries a subscription of an app account through the bind check: a bound account pays; an
 * unbound one is asked (text dialog type 1) to bind a platform account first.
 */
public class AccountBindCallback implements OnBindCheckListener, DialogCallback {
    private final Activity activity;
    private final MiBuyInfo buyInfo;
    private final MiAppInfo appInfo;

    public AccountBindCallback(Activity activity, MiBuyInfo buyInfo, MiAppInfo appInfo) {
        this.activity = activity;
        this.buyInfo = buyInfo;
        this.appInfo = appInfo;
    }

    @Override
    public void onBindError(String message) {
        SDKSubscribeUtil.subscribeHandler.post(() -> SDKSubscribeUtil.sendSubscribeResult(MiCode.MI_ERROR_BIND_FAILURE, message));
    }

    @Override
    public void onBound() {
        SDKSubscribeUtil.subscribeHandler.post(() -> SDKSubscribeUtil.startSubscribePay(activity, buyInfo, appInfo));
    }

    @Override
    public void onNeedBind() {
        SDKSubscribeUtil.subscribeHandler.post(() -> DialogUtils.showTextDialog(activity, this, new MiAppEntry(appInfo), 1));
    }

    /**
     * The player agreed to bind: sign a platform account in and bind the app account to it.
     */
    @Override
    public void onConfirm() {
        // Sign-in and bind are network calls, so they run on the executor rather than the thread
        // that delivers the dialog click.
        HyUtils.getExecutor().submit(this::bind);
    }

    @Override
    public void onCancel() {
        // Sent directly, not posted, on whatever thread delivers the cancel.
        SDKSubscribeUtil.sendSubscribeResult(MiCode.MI_ERROR_BIND_CANCEL, null);
    }

    private void bind() {
        MiAppEntry entry = new MiAppEntry(appInfo);
        com.xiaomi.hy.dj.model.ServiceToken appToken = TokenUtils.getServiceToken();
        // Without a kept app token, sign-in is skipped and bind ends in the failure branch.
        AccountProto.LoginRsp platform = appToken == null ? null : LoginTask.signIn(activity, entry);
        // The kept token's uid and openId are parsed as longs and sent with the platform sign-in's
        // uuid and service token.
        LoginProto.GetServiceTokenRsp rsp = platform == null ? null : (LoginProto.GetServiceTokenRsp) new MilinkOpenIdBindMidReq(activity,
                Long.parseLong(appToken.getUid()), Long.parseLong(appToken.getOpenId()), platform.getUuid(), platform.getServiceToken(), entry).send();
        // ServiceToken.create accepts only text with exactly three colon-separated parts, so an
        // answer token such as "a:b" counts as a failed bind.
        ServiceToken bound = rsp == null || rsp.getRetCode() != 200 ? null : ServiceToken.create(rsp.getServiceToken(), AccountType.AccountType_App);
        if (bound == null) {
            SDKSubscribeUtil.subscribeHandler.post(() -> {
                DialogUtils.showTextDialog(activity, this, entry, 2);
                SDKSubscribeUtil.sendSubscribeResult(MiCode.MI_ERROR_BIND_FAILURE, "bind failed");
            });
            return;
        }
        // Saved with the app account's openId before onBound posts the payment to
        // subscribeHandler.
        TokenUtils.saveServiceToken(activity, bound, appToken.getOpenId());
        onBound();
    }
}
