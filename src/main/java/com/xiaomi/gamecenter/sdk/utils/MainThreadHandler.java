package com.xiaomi.gamecenter.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the sign-in's follow-up work, such as the coupon dialog, on the main thread.
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler(Looper looper) {
        // Posts run on the looper passed here. Give it the main looper for main-thread work.
        super(looper);
    }
}
