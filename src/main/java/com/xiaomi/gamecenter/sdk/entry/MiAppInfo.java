package com.xiaomi.gamecenter.sdk.entry;

/**
 * The game's app id and app key, as the backend issued them.
 */
public class MiAppInfo {
    /**
     * Must be a decimal number that fits a long, because requests parse it with Long.parseLong.
     */
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
