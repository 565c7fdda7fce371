package com.xiaomi.gamecenter.sdk.entry;

/**
 * The app that a request is made for.
 */
public class MiAppEntry {
    /**
     * Held by reference, so later setter calls on the MiAppInfo show through this entry.
     */
    private final MiAppInfo appInfo;

    public MiAppEntry(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getNewAppId() {
        return appInfo.getAppId();
    }

    public String getAppKey() {
        return appInfo.getAppKey();
    }
}
