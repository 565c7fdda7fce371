package com.xiaomi.gamecenter.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HyUtils {
    /**
     * A cached pool starts a thread whenever none is idle, so concurrent tasks never queue behind
     * one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The executor that the SDK's network work runs on.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }
}
