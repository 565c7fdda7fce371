package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.wali.gamecenter.report.ReportType;

/**
 * The SDK's event reports. There is no analytics server: each event goes to the log, with the app
 * id and the index of the current payment.
 */
public class ReporterUtils {
    private static final String TAG = "MiAppJointSDK.Report";
    private static final ReporterUtils instance = new ReporterUtils();
    private static volatile String appId;
    /**
     * volatile makes writes visible, but index++ is not atomic, which is why ChangeIndex is
     * synchronized.
     */
    private static volatile int index;

    public static ReporterUtils getInstance() {
        return instance;
    }

    public static void init(Context context, String appId) {
        ReporterUtils.appId = appId;
    }

    /**
     * Starts a new payment: the events after it carry the next index.
     */
    public static synchronized void ChangeIndex() {
        // The first payment's events carry index 1. Events before any payment carry 0.
        index++;
    }

    public static void FastXmsdkReport(Context context, int code) {
        instance.log("fast", code, null, null);
    }

    public void report(int code) {
        log("report", code, null, null);
    }

    public void reportSubscribe(int code) {
        log("report", code, null, "subscribe");
    }

    public void xmsdkReport(int code, ReportType type) {
        log("xmsdk", code, type, null);
    }

    public void xmsdkReport(int code, ReportType type, String extra) {
        log("xmsdk", code, type, extra);
    }

    private void log(String kind, int code, ReportType type, String extra) {
        // A missing type or extra prints as "null".
        Log.i(TAG, kind + " " + code + " type=" + type + " extra=" + extra + " appId=" + appId + " index=" + index);
    }
}
