/*
 * Starts SDK login work on the shared executor, either a fast app login with a supplied login
 * string or a general login task. Failures found up front are sent to the platform's login
 * callback handler as message 200. It also holds shared static state used by login-related code,
 * and prepares device utilities and the config file.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.wali.gamecenter.report.ReportType;
import com.xiaomi.gamecenter.sdk.ConfigFileLoader;
import com.xiaomi.gamecenter.sdk.MiCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.bean.ActivityCouponInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

import java.io.File;

public class SDKAccountUtil {

    public static ActivityCouponInfo activityCouponInfo;
    public static MiAppEntry miAppEntry;
    /**
     * Bound to the main looper, so messages sent to it are handled on the UI thread.
     */
    public static Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());

    /**
     * Reuses the subscription module's login-listener task with the fixed ticket "quan".
     */
    public static void startQuanLogin(Activity act) {
        SDKSubscribeUtil.startLoginTask(act, new QuanLoginListener(act), "quan");
    }

    public static void startLogin(Activity context, int op, String partnerName, String fastLoginInfo, MiAppEntry miAppEntry) {
        // Stored before any check, so the static field is replaced even when the call fails right
        // away.
        SDKAccountUtil.miAppEntry = miAppEntry;
        // With no usable network, touch is disabled and a network error is reported without
        // starting any task.
        if (!UaUtils.isAvailable(context)) {
            MiCommplatform.getInstance().setTouch(false);
            sendLoginResult(MiCode.MI_ERROR_NETWORK_ERROR, null);
            return;
        }
        if ("app".equals(partnerName)) {
            // The "app" path can't proceed without fastLoginInfo, so a null or empty value ends it
            // with an invalid-parameter result.
            if (TextUtils.isEmpty(fastLoginInfo)) {
                MiCommplatform.getInstance().setTouch(false);
                sendLoginResult(MiCode.MI_ERROR_LOGIN_INVALID_PARAMETER, null);
                return;
            }
            // Reporting is wrapped so a reporting failure can't stop the login from being
            // submitted.
            try {
                ReporterUtils.getInstance().xmsdkReport(1, ReportType.LOGIN);
                ReporterUtils.FastXmsdkReport(context, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReporterUtils.getInstance().xmsdkReport(2400, ReportType.LOGIN);

            HyUtils.getExecutor().submit(new AppLoginTask(context, fastLoginInfo, miAppEntry));
        } else {
            try {
                ReporterUtils.getInstance().xmsdkReport(1, ReportType.LOGIN);
                ReporterUtils.FastXmsdkReport(context, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReporterUtils.getInstance().xmsdkReport(2044, ReportType.LOGIN);
            HyUtils.getExecutor().submit(new LoginTask(op, context));
        }
    }

    public static void initSdk(Context context) {
        // Each step has its own try, so the config file still loads if device setup throws.
        try {
            DeviceUtils.init(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            File file = new File(context.getFilesDir(), "migame.cfg");
            ConfigFileLoader.load(context.getApplicationContext(), file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends what=200, arg1=result code, arg2=-1 and the account as obj. With no handler set, the
     * result is dropped silently.
     */
    static void sendLoginResult(int ret, MiAccountInfo accountInfo) {
        Handler loginCallbackHandler = MiCommplatform.getInstance().loginCallbackHandler;
        if (loginCallbackHandler != null) {
            Message message = loginCallbackHandler.obtainMessage(200, ret, -1, accountInfo);
            loginCallbackHandler.sendMessage(message);
        }

    }

}
