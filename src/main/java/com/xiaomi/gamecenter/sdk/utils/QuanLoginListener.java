/*
 * Login listener that does nothing on a failed sign-in and, on MI_LOGIN_SUCCESS, posts the coupon
 * dialog to SDKAccountUtil.mainHandler.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.utils.dialog.DialogUtils;

/**
 * After a coupon sign-in, shows the new-user coupon dialog on the main thread.
 */
public class QuanLoginListener implements OnLoginProcessListener {
    private final Activity activity;

    public QuanLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        if (code == MiCode.MI_LOGIN_SUCCESS) {
            // The listener is called on whichever thread ran the login, so the dialog is posted to
            // the main-thread handler instead of being shown here.
            SDKAccountUtil.mainHandler.post(() -> DialogUtils.showCouponNewUserDialog(activity));
        }
    }
}
