package com.xiaomi.gamecenter.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the subscription's steps after the bind check on the main thread.
 */
public class SubscribeHandler extends Handler {

    public SubscribeHandler(Looper looper) {
        // Posts run on the looper passed here. Give it the main looper.
        super(looper);
    }
}
