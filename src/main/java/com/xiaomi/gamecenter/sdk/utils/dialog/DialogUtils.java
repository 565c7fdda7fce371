/*
 * Entry points for the SDK dialogs. The two coupon methods check the Activity and then add a new
 * fragment under the tag "user_coupon" or "receive_coupon"; nothing checks whether one with that
 * tag is already present. showTextDialog builds a bottom-anchored, non-cancelable dialog whose
 * title and cancel visibility depend on type. Its button listeners receive that type, entry and
 * callback. checkContext gates all three methods.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.com.wali.basetool.log.Logger;

import com.xiaomi.gamecenter.sdk.bean.ActivityCouponInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;

/**
 * Static entry points for the SDK dialogs. textDialog holds a single text dialog that is reused
 * across calls while its Activity lives, until clearTextDialog resets it.
 */
public class DialogUtils {
    /**
     * Static, so it keeps the dialog, and through it the Activity, until clearTextDialog runs.
     */
    static AlertDialog textDialog;

    public static void showCouponNewUserDialog(Activity context) {
        if (!checkContext(context)) return;
        CouponNewUserDialogFragment couponNewUserDialogFragment = new CouponNewUserDialogFragment();
        couponNewUserDialogFragment.clearCallback();
        couponNewUserDialogFragment.show(context.getFragmentManager(), "user_coupon");
    }

    public static void showCouponReceiveDialog(Activity context, ActivityCouponInfo couponInfo) {
        if (!checkContext(context)) return;
        CouponReceiveDialogFragment couponReceiveDialogFragment = new CouponReceiveDialogFragment();
        // Set before show so onCreateDialog can read it.
        couponReceiveDialogFragment.setCouponInfo(couponInfo);
        couponReceiveDialogFragment.clearCallback();
        couponReceiveDialogFragment.show(context.getFragmentManager(), "receive_coupon");
    }

    /**
     * @param type 0 购买确认, 1 引导绑定小米账号, 2 绑定失败
     */
    public static void showTextDialog(Context context, DialogCallback callback, MiAppEntry entry, int type) {

        // callback must be non-null here, since an unusable context is answered with onCancel.
        if (!checkContext(context)) {
            callback.onCancel();
            return;
        }
        // While textDialog is cached and its Activity is still usable, a later call only shows it
        // again. The new type, entry and callback are ignored, and so is the event report.
        if (textDialog == null
                || !checkContext(((ContextWrapper) textDialog.getContext()).getBaseContext())) {
            // The check above takes the base context of the dialog's context to test the Activity
            // it was built on; this report runs only when a new dialog is built.
            ReportData.report("view_show_mi_login", String.valueOf(type), entry);
            Logger.info("DialogUtils", "showTextDialog");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(ResourceUtil.getLayoutId(context,
                    "mio_text_alert_dialog"), null);
            TextView tvTitle = view
                    .findViewById(ResourceUtil.getId(context, "mio_tv_title"));
            TextView tvPositive = view
                    .findViewById(ResourceUtil.getId(context, "mio_tv_positive"));
            // The button labels are the same for every type; only the title and cancel visibility
            // vary.
            tvPositive.setText("确定");
            TextView tvNegative = view
                    .findViewById(ResourceUtil.getId(context, "mio_tv_negative"));
            tvNegative.setText("取消");

            // Any type other than 0, 1 or 2 keeps the layout's default title and the cancel
            // button's inflated visibility.
            if (type == 0) {
                tvTitle.setText("是否继续购买该商品?");
                tvNegative.setVisibility(View.VISIBLE);
            } else if (1 == type) {
                tvTitle.setText("为保障支付安全，请绑定小米账号");
                tvNegative.setVisibility(View.VISIBLE);
            } else if (2 == type) {
                tvTitle.setText("绑定失败，请切换账号重新绑定");
                // Type 2 leaves only the confirm button.
                tvNegative.setVisibility(View.GONE);

            }

            AlertDialog alertDialog = builder.create();
            // Cached before showing so a later call finds this instance.
            textDialog = alertDialog;
            alertDialog.show();
            alertDialog.getWindow().setContentView(view);
            // The dialog is anchored to the bottom and spans the full width.
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
            alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The back key and outside touches do not close it.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            tvPositive.setOnClickListener(new TextPositiveListener(type, entry, callback));
            tvNegative.setOnClickListener(new TextNegativeListener(type, entry, callback));

        } else {
            // A call while the cached dialog is already visible does nothing.
            if (textDialog.isShowing()) return;
            textDialog.show();

        }

    }

    /**
     * Only null fails for non-Activity contexts. An Activity also fails when it is finishing or,
     * on API 17 and up, destroyed.
     */
    private static boolean checkContext(Context context) {
        Logger.debug("DialogUtils", "checkContext " + context);
        if (null == context) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Logger.debug("DialogUtils", "isFinishing " + activity.isFinishing());
            if (activity.isFinishing()) return false;
            // isDestroyed exists only from API 17, so older devices are checked with isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Logger.debug("DialogUtils", "isDestroyed " + activity.isDestroyed());
                if (activity.isDestroyed()) {
                    return false;
                }
            }
        }
        return true;
    }

    // Forgets the cached text dialog so the next call builds a new one.
    static AlertDialog clearTextDialog() {
        // Always returns null.
        textDialog = null;
        return null;
    }


}
