/*
 * Collects the IMEI, its MD5 and the IMSI once in init and keeps them in static fields, and looks
 * the channel up through ConfigFileLoader on each call. A device id that the phone refuses or
 * lacks is stored as "", and the hash is taken only from a non-empty IMEI.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.ConfigFileLoader;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Device facts that every request carries. Each is "" where the phone gives none, never null.
 */
public class DeviceUtils {
    public static final String DEFAULT_CHANNEL = "default";

    /**
     * These start as "" and keep that value until init runs.
     */
    public static String imei = "";
    public static String imeiMd5 = "";
    public static String imsi = "";

    public static void init(Context context) {
        String deviceImei = null;
        try {
            deviceImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (RuntimeException e) {
            // The phone withholds it from apps without the permission.
        }
        imei = TextUtils.isEmpty(deviceImei) ? "" : deviceImei;
        // With no IMEI the hash stays "" as well, so callers see both fields empty together.
        imeiMd5 = imei.isEmpty() ? "" : md5(imei);
        String deviceImsi = ZSIMInfo.getIMSI(context);
        imsi = TextUtils.isEmpty(deviceImsi) ? "" : deviceImsi;
    }

    /**
     * The channel that migame.cfg names, else DEFAULT_CHANNEL.
     */
    public static String getChannel(Context context) {
        String channel = ConfigFileLoader.get("channel");
        return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 hex digits: a digest
            // starting with the bytes 00 0f prints as 000f...
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
