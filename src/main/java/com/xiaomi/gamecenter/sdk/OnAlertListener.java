/*
 * Callback that receives an alert as an error code with an optional title and message.
 */
package com.xiaomi.gamecenter.sdk;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

public interface OnAlertListener {

    @Keep
    void onAlert(int errorCode, @Nullable String title, @Nullable String message);

}
