package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Receives the outcome of a sign-in, whether it succeeded or failed.
 */
public interface OnLoginProcessListener {

    /**
     * @param code        a MiCode login code
     * @param accountInfo the signed-in account, null when the sign-in failed
     */
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
