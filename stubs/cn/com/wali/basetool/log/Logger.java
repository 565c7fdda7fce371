// Stand-in for the maker's logging library (not served by any registry): writes to android.util.Log.
package cn.com.wali.basetool.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "MiAppJointSDK";
    public static boolean debugEnabled = false;

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }
}
