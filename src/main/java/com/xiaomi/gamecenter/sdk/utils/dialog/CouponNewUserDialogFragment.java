/*
 * A DialogFragment for the new-user coupon offer. onCreateDialog inflates the layout, shows a
 * borderless AlertDialog, gives the receive and close buttons listeners that hold this fragment,
 * and reports a show event. The received flag links markReceived to onDismiss. Any dismissal that
 * is not preceded by markReceived, including back or an outside touch, is reported as a cancel.
 * onConfigurationChanged resizes the coupon image when the orientation flips.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.DisplayUtils;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;

public class CouponNewUserDialogFragment extends DialogFragment {
    /**
     * False by default; only markReceived sets it, and nothing in this class resets it.
     */
    boolean received;
    private DialogCallback callback;
    private ImageView couponBackground;

    // Marks the coupon as taken so onDismiss skips the cancel report.
    static boolean markReceived(CouponNewUserDialogFragment fragment) {
        fragment.received = true;
        // Always true, so callers learn nothing from the result.
        return true;
    }

    /**
     * DialogUtils calls this right after construction, so callback is null when the fragment is
     * shown.
     */
    public final void clearCallback() {
        callback = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape pins the height to 250dp and lets the width wrap; portrait pins the width to
        // 250dp and wraps the height. Undefined orientation changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Still null if the configuration changes before onCreateDialog has run.
            if (couponBackground != null) {
                // Fresh RelativeLayout.LayoutParams carry no alignment rules, so any rules from
                // the XML are dropped.
                couponBackground.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getActivity(), 250f)));
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (couponBackground != null) {
                couponBackground.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getActivity(), 250f), LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "mio_coupon_newuser_dialog"), null);
        TextView tvPositive = view
                .findViewById(ResourceUtil.getId(activity, "mio_tv_receive"));
        ImageView closeView = view
                .findViewById(ResourceUtil.getId(activity, "mio_tv_close"));
        couponBackground = view
                .findViewById(ResourceUtil.getId(activity, "mio_coupon_bg"));

        AlertDialog alertDialog = builder.create();

        // show() comes first so the dialog installs its default content, which setContentView then
        // replaces with the custom view.
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling this way goes through onDismiss with received still false, so it produces the
        // click_cancel_2 report.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);

        tvPositive.setOnClickListener(new NewUserReceiveListener(this));
        closeView.setOnClickListener(new NewUserCloseListener(this));

        // Reported every time the dialog is built, whether or not the user acts on it.
        ReportData.report("view_show_newuser_quan", SDKAccountUtil.miAppEntry);

        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The receive path calls markReceived first, so a taken coupon is not also counted as
        // cancelled.
        if (received) return;
        ReportData.report("view_show_newuser_quan", "", "click_cancel_2", SDKAccountUtil.miAppEntry);
    }
}
