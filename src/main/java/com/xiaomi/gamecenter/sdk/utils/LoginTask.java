package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.MilinkLoginReq;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * Signs the device's platform account in for SDKAccountUtil.miAppEntry, keeps its service token
 * and answers message 200.
 */
public class LoginTask implements Runnable {
    private final int op;
    private final Activity context;

    public LoginTask(int op, Activity context) {
        this.op = op;
        this.context = context;
    }

    @Override
    public void run() {
        MiAccountInfo accountInfo = login(context);
        // Cleared whatever the outcome, before the answer goes out.
        MiCommplatform.getInstance().setTouch(false);
        SDKAccountUtil.sendLoginResult(accountInfo == null ? MiCode.MI_ERROR_LOGIN_FAILURE : MiCode.MI_LOGIN_SUCCESS, accountInfo);
    }

    /**
     * The platform sign-in's answer; null when it failed or there is no app to sign in for.
     */
    static AccountProto.LoginRsp signIn(Context context, MiAppEntry entry) {
        // A null entry skips the request entirely.
        AccountProto.LoginRsp rsp = entry == null ? null : (AccountProto.LoginRsp) new MilinkLoginReq(context, entry).send();
        // Any retCode other than 200 is treated like no answer.
        return rsp == null || rsp.getRetCode() != 200 ? null : rsp;
    }

    /**
     * Signs in and keeps the platform account's token; null when that failed.
     */
    static MiAccountInfo login(Context context) {
        AccountProto.LoginRsp rsp = signIn(context, SDKAccountUtil.miAppEntry);
        ServiceToken token = rsp == null ? null : ServiceToken.create(rsp.getServiceToken(), AccountType.AccountType_MI);
        if (token == null) {
            return null;
        }
        // Saved before returning, so callers that send the answer afterwards find the token
        // already kept.
        TokenUtils.saveServiceToken(context, token, String.valueOf(rsp.getUuid()));
        // The uuid fills both id fields of the account info.
        return new MiAccountInfo(rsp.getUuid(), rsp.getUuid(), rsp.getServiceToken(), rsp.getNickname());
    }
}
