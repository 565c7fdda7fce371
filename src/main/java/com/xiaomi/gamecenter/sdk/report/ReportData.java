package com.xiaomi.gamecenter.sdk.report;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

/**
 * Reports what the player sees and taps in the SDK's views. There is no analytics server: each
 * event goes to the log.
 */
public class ReportData {
    private static final String TAG = "MiAppJointSDK.ReportData";

    public static void report(String event, MiAppEntry entry) {
        // Blank type and click still print, e.g. "open type= click= appId=1".
        report(event, "", "", entry);
    }

    public static void report(String event, String type, MiAppEntry entry) {
        report(event, type, "", entry);
    }

    public static void report(String event, String type, String click, MiAppEntry entry) {
        // A null entry prints as appId=null.
        Log.i(TAG, event + " type=" + type + " click=" + click + " appId=" + (entry == null ? null : entry.getNewAppId()));
    }
}
