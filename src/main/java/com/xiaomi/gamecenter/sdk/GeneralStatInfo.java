package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;

/**
 * Facts the SDK's statistics carry: the device's IMSI and the player's fuid.
 */
public class GeneralStatInfo {
    /**
     * volatile, so a value set on one thread is seen on others.
     */
    private static volatile long fuid;

    /**
     * Read on every call, so later changes to DeviceUtils.imsi show here.
     */
    public static String getImsi() {
        return DeviceUtils.imsi;
    }

    public static void setFuid(long fuid) {
        GeneralStatInfo.fuid = fuid;
    }
}
