/*
 * Passes an alert code, message and content to the platform singleton's alert listener when one is
 * registered, and logs the same three values either way.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class AlertDialogUtil {

    public static void notifyAlert(int code, @Nullable String msg, @Nullable String content) {
        if (MiCommplatform.getInstance().mOnAlertListener != null) {
            MiCommplatform.getInstance().mOnAlertListener.onAlert(code, msg, content);
        }
        Log.i("MiAppJointSDK", String.format("AlertDialog 返回代码:%s\n返回信息:%s\n%s", code, msg, content));
    }

}
