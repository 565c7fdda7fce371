package com.xiaomi.hy.dj.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identifiers as Android itself gives them. Android has no OAID, VAID or AAID of its
 * own; those are null.
 */
public class IdentifierManager {

    public static String getUDID(Context context) {
        // Null when Settings holds no ANDROID_ID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAID(Context context) {
        // Always null, like VAID and AAID, so callers must handle a missing value.
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }
}
