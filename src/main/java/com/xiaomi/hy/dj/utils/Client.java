/*
 * Gathers device, package and network facts for the client and keeps most of them in public static
 * fields. init fills those fields from a Context in a fixed order: build version and SDK level
 * first, then package version, system flag, screen density, SIM operator label, UA and the
 * IdentifierManager identifiers. The version checks read SDK_VERSION and IS_MIUI instead of asking
 * the platform, so they give real answers only after init has run. The remaining helpers query the
 * system on demand for a MAC address, a network generation label or the SIM country, and most
 * failures become null, "", 0 or false instead of exceptions.
 */
package com.xiaomi.hy.dj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.utils.UaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Client {
    private static final String[] INVALID_IMEIS;
    /**
     * Values that getMacAddressNew treats as no address; a reported MAC equal to any entry becomes
     * null.
     */
    private static final String[] INVALID_MACS;
    public static String AAID;
    public static int DENSITY;
    public static int GAMECENTER_VERSION;
    public static String GAMECENTER_VERSION_NAME;
    public static String IMEI;
    public static String IMEI_MD5;
    public static String IMEI_ONLY_SHA1;
    private static String IMEI_SE;
    public static String IMEI_SHA1;
    public static String IMEI_SHA256;
    public static String IMSI;
    private static final Object IMEI_LOCK;
    public static boolean IS_MIUI;
    public static String OAID;
    public static int SDK_VERSION;
    public static String SIM_OPERATOR_EN_NAME;
    public static boolean SYSTEM_APP;
    public static String SYSTEM_VERSION;
    public static String UA;
    public static String UDID;
    public static String UUID;
    public static String VAID;
    private static boolean imeiFromPreference;
    
    static {
        INVALID_IMEIS = new String[] { null, "", "000000000000000" };
        INVALID_MACS = new String[] { "02:00:00:00:00:00" };
        IMEI_LOCK = new Object();
    }
    
    private Client() {
    }
    
    /**
     * Tries only when there is no Wi-Fi service or Wi-Fi is off, otherwise returns null at once.
     * It picks an interface under /sys/class/net, reads its address file and returns it through
     * upperCase, so "aa:bb:cc:dd:ee:ff\n" comes back as "AABBCCDDEEFF".
     */
    public static String get3gMacAddress(final Context context) {
        final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            try {
                // If listFiles returns null, reading its length throws, and the outer catch turns
                // that into a null result.
                final File[] listFiles = new File("/sys/class/net/").listFiles();
                // -1 marks that no interface has qualified yet; it stays -1 when only "lo" or
                // unreadable interfaces exist.
                int interfaceIndex = -1;
                // pick the first non-loopback interface whose carrier file can be read
                for (int i = 0; i < listFiles.length; ++i) {
                    if (listFiles[i].isDirectory() && !listFiles[i].getName().equalsIgnoreCase("lo")) {
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(listFiles[i].getPath() + "/carrier");
                            // Reading one byte from carrier proves the link file is readable; an
                            // exception leaves interfaceIndex unchanged and moves to the next
                            // interface.
                            fileInputStream.read();
                            interfaceIndex = i;
                            break;
                        }
                        catch (Exception ex) {}
                        finally {
                            if (fileInputStream != null) {
                                try {
                                    fileInputStream.close();
                                }
                                catch (IOException ex) {}
                            }
                        }
                    }
                }
                String address = null;
                if (-1 != interfaceIndex) {
                    FileInputStream addressStream = null;
                    try {
                        addressStream = new FileInputStream("/sys/class/net/" + listFiles[interfaceIndex].getName() + "/address");
                        // available() sizes the buffer, so the whole sysfs file is taken in one
                        // read; a size of 0 leaves address null.
                        final int available = addressStream.available();
                        if (available > 0) {
                            final byte[] b = new byte[available];
                            addressStream.read(b);
                            address = new String(b);
                            // Only the first line is kept. Text without a newline is kept whole,
                            // and an empty first line becomes null.
                            final int index = address.indexOf("\n");
                            if (index != -1) {
                                address = address.substring(0, index);
                                if (address.length() == 0) {
                                    address = null;
                                }
                            }
                        }
                    }
                    catch (Exception ex) {}
                    finally {
                        if (addressStream != null) {
                            try {
                                addressStream.close();
                            }
                            catch (IOException ex) {}
                        }
                    }
                }
                // When no interface qualified or its address could not be read, address is null
                // and upperCase throws; the outer catch then turns that into a null result.
                return upperCase(address);
            }
            catch (Exception ex) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Looks up the calling app's own package, not a fixed one, and returns its versionName, or ""
     * when the lookup fails.
     */
    private static String getGameCenterName(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return "";
        }
    }
    
    /**
     * Same lookup as getGameCenterName, but returns versionCode, or 0 when the package is not
     * found.
     */
    private static int getGameCenterVersion(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return 0;
        }
    }
    
    /**
     * Reads the MAC from the Wi-Fi connection info. It returns null when there is no Wi-Fi
     * service, no connection info, or an INVALID_MACS value. Unlike get3gMacAddress it keeps the
     * colons and the original case.
     */
    public static String getMacAddressNew(final Context context) {
        final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = null;
        if (wifiManager != null) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            macAddress = null;
            if (connectionInfo != null) {
                macAddress = connectionInfo.getMacAddress();
                for (int i = 0; i < Client.INVALID_MACS.length; ++i) {
                    if (TextUtils.equals(macAddress, Client.INVALID_MACS[i])) {
                        macAddress = null;
                        break;
                    }
                }
            }
        }
        return macAddress;
    }
    
    /**
     * Returns "WIFI", "4G", "2G", "3G" or the raw mobile subtype name for a connected network, and
     * "" when nothing is active or connected.
     */
    public static String getNetworkType(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String networkType = "";
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnected()) {
                // Connected types other than Wi-Fi and mobile return an empty string.
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                }
                else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = activeNetworkInfo.getSubtypeName();
                    Log.e("cocos2d-x", "Network getSubtypeName : " + networkType);
                    // The order of cases matters because the default branch falls through into
                    // the 3G group below it.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            return "4G";
                        }
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: {
                            return "2G";
                        }
                        // Subtypes that are not listed fall back on their name. An unlisted
                        // subtype named "WCDMA" still yields "3G", while one named "NR" is
                        // returned as "NR".
                        default:
                            if (!networkType.equalsIgnoreCase("TD-SCDMA") && !networkType.equalsIgnoreCase("WCDMA") && !networkType.equalsIgnoreCase("CDMA2000")) {
                                return networkType;
                            }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "3G";
                    }
                }
            }
        }
        return networkType;
    }
    
    /**
     * Passes the telephony service's SIM country code through unchanged.
     */
    public static String getSIMCountryIso(final Context context) {
        return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }
    
    /**
     * Maps the SIM operator code to a label by exact string match. Any code not listed, including
     * a null code, gives "UNKNOW", because equals is called on the literal.
     */
    public static String getSIMOperatorEnName(final Context context) {
        final String simOperator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if ("46000".equals(simOperator) || "46002".equals(simOperator) || "45412".equals(simOperator) || "46007".equals(simOperator)) {
            return "CMCC";
        }
        if ("46001".equals(simOperator) || "46006".equals(simOperator)) {
            return "UNICOM";
        }
        if ("46003".equals(simOperator)) {
            return "TELECOM";
        }
        return "UNKNOW";
    }
    
    /**
     * All steps share one try block, so the first throw stops the rest. For example, if
     * getSIMOperatorEnName throws, UA, UDID, OAID, VAID and AAID keep their earlier values, null
     * before the first successful run. Any Throwable is printed, never rethrown.
     */
    public static void init(final Context context) {
        try {
            SYSTEM_VERSION = Build.VERSION.INCREMENTAL;
            SDK_VERSION = Build.VERSION.SDK_INT;
            IS_MIUI = isMiui(context);
            GAMECENTER_VERSION = getGameCenterVersion(context);
            GAMECENTER_VERSION_NAME = getGameCenterName(context);
            // Tests the FLAG_SYSTEM bit of this app's own flags; any nonzero result marks it as a
            // system app.
            SYSTEM_APP = ((ApplicationInfo.FLAG_SYSTEM & context.getApplicationInfo().flags) > 0);
            // Uses the application context's resources, so the density is the display-wide dpi
            // value, not that of a particular activity.
            DENSITY = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            SIM_OPERATOR_EN_NAME = getSIMOperatorEnName(context);
            UA = UaUtils.getUa(context);
            UDID = IdentifierManager.getUDID(context);
            OAID = IdentifierManager.getOAID(context);
            VAID = IdentifierManager.getVAID(context);
            AAID = IdentifierManager.getAAID(context);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Compares the cached SDK_VERSION, which stays 0 until init runs, so this and
     * isLaterThanHoneycombMR2 return false before init.
     */
    public static boolean isLaterThanHoneycomb() {
        return Client.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isLaterThanHoneycombMR2() {
        return Client.SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
    
    /**
     * Needs both IS_MIUI and SDK_VERSION from init. Before init, IS_MIUI is false, so this and
     * isMIUIV4 return false.
     */
    public static boolean isMIUIV2() {
        return Client.IS_MIUI && Client.SDK_VERSION >= Build.VERSION_CODES.GINGERBREAD;
    }
    
    public static boolean isMIUIV4() {
        return Client.IS_MIUI && Client.SDK_VERSION >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    /**
     * Returns true only when the named package is installed and carries FLAG_SYSTEM. A missing
     * package or a non-system install both give false.
     */
    public static boolean isMiui(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            if ((ApplicationInfo.FLAG_SYSTEM & packageManager.getPackageInfo("com.miui.cloudservice", 0).applicationInfo.flags) != 0) {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        return false;
    }
    
    /**
     * Reads the static boolean IS_TABLET from a class found by name through reflection. A missing
     * class or field, or any other exception, gives false. Since the field is static, the object
     * passed to get has no effect.
     */
    public static boolean isPad() {
        try {
            final Class<?> forName = Class.forName("miui.os.Build");
            return (boolean)forName.getField("IS_TABLET").get(forName);
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Strips every colon before uppercasing, so "0a:1b" becomes "0A1B". A null argument throws
     * instead of returning.
     */
    private static String upperCase(final String s) {
        return s.replace(":", "").toUpperCase();
    }
}
