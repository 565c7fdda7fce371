/*
 * Runs LoginTask.login on its Activity and hands the outcome to the listener, as MI_LOGIN_SUCCESS
 * with the account or as MI_ERROR_LOGIN_FAILURE with null.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * The platform sign-in of LoginTask, answered to a listener instead of message 200.
 */
public class LoginListenerTask implements Runnable {
    private final Activity activity;
    private final String ticket;
    private final OnLoginProcessListener listener;

    public LoginListenerTask(Activity activity, String ticket, OnLoginProcessListener listener) {
        this.activity = activity;
        this.ticket = ticket;
        this.listener = listener;
    }

    @Override
    public void run() {
        // login signs in for SDKAccountUtil.miAppEntry, not for anything passed here; when no
        // entry is set it returns null and the listener hears a failure.
        MiAccountInfo accountInfo = LoginTask.login(activity);
        listener.finishLoginProcess(accountInfo == null ? MiCode.MI_ERROR_LOGIN_FAILURE : MiCode.MI_LOGIN_SUCCESS, accountInfo);
    }
}
