/*
 * Sends the game's fastLoginInfo for the given entry through MilinkAppLoginReq and turns a 200
 * answer's session into an App-type token. It saves that token under the answer's openId through
 * TokenUtils, then reports through SDKAccountUtil.sendLoginResult. The touch flag in
 * MiCommplatform is cleared on both outcomes.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.milink.MilinkAppLoginReq;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;

import org.xiaomi.gamecenter.milink.msg.LoginProto;

/**
 * Signs the app's own account in with the game's fastLoginInfo, keeps its service token (the
 * session the backend issues) and answers message 200.
 */
public class AppLoginTask implements Runnable {
    private final Activity context;
    private final String fastLoginInfo;
    private final MiAppEntry entry;

    public AppLoginTask(Activity context, String fastLoginInfo, MiAppEntry entry) {
        this.context = context;
        this.fastLoginInfo = fastLoginInfo;
        this.entry = entry;
    }

    @Override
    public void run() {
        LoginProto.AnonymousLoginV2Rsp rsp = (LoginProto.AnonymousLoginV2Rsp) new MilinkAppLoginReq(context, fastLoginInfo, entry).send();
        // A missing answer and any retCode other than 200 both leave the token null, so a network
        // failure and a refusal both end as MI_ERROR_LOGIN_FAILURE.
        ServiceToken token = rsp == null || rsp.getRetCode() != 200 ? null : ServiceToken.create(rsp.getSession(), AccountType.AccountType_App);
        MiCommplatform.getInstance().setTouch(false);
        if (token == null) {
            SDKAccountUtil.sendLoginResult(MiCode.MI_ERROR_LOGIN_FAILURE, null);
            return;
        }
        // The token is saved before the success answer goes out, so whoever handles message 200
        // already finds it in TokenUtils.
        TokenUtils.saveServiceToken(context, token, String.valueOf(rsp.getOpenId()));
        SDKAccountUtil.sendLoginResult(MiCode.MI_LOGIN_SUCCESS, new MiAccountInfo(rsp.getFuid(), rsp.getOpenId(), rsp.getSession(), null));
    }
}
