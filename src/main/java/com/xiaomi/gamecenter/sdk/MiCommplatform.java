package com.xiaomi.gamecenter.sdk;

import android.os.Handler;

/**
 * Where the game hands the SDK its answer handlers: sign-in results arrive at loginCallbackHandler
 * as message 200, payment and subscription results at callbackHandler as message 300.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public OnAlertListener mOnAlertListener;
    /**
     * These handlers are plain public fields; set them before starting a sign-in or payment.
     */
    public Handler loginCallbackHandler;
    public Handler callbackHandler;
    private boolean touch;

    private MiCommplatform() {
    }

    /**
     * The single instance for the process.
     */
    public static MiCommplatform getInstance() {
        return instance;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }
}
