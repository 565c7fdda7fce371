/*
 * A DialogFragment confirming that a coupon was received. It shows the coupon amount from
 * setCouponInfo, which must be called before the fragment is shown because onCreateDialog reads
 * it. Only the close button gets a listener. That listener, like the new-user fragment's, can call
 * markReceived to suppress the cancel report in onDismiss. onConfigurationChanged reapplies sizes
 * per orientation for the background, the receive view and the amount text.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.bean.ActivityCouponInfo;
import com.xiaomi.gamecenter.sdk.oauth.R;
import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.DisplayUtils;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;

public class CouponReceiveDialogFragment extends DialogFragment {

    DialogCallback callback;
    boolean received;
    private TextView receiveView;
    private TextView valueView;
    private ImageView couponBackground;
    /**
     * If this is null, or its coupon is null, the amount view keeps the text from the layout.
     */
    private ActivityCouponInfo couponInfo;

    // Marks the coupon as taken so onDismiss skips the cancel report.
    static boolean markReceived(CouponReceiveDialogFragment fragment) {
        fragment.received = true;
        return true;
    }

    public final void clearCallback() {
        callback = null;
    }

    public final void setCouponInfo(ActivityCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // All three views must exist; they are null until onCreateDialog has inflated the
            // layout.
            if (couponBackground != null && receiveView != null && valueView != null) {
                // Landscape: background 270dp high, receive view 80dp high, amount at 26sp.
                // Portrait: background 290dp wide, receive view 100dp high, amount at 33sp.
                couponBackground.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getActivity(), 270f)));
                ViewGroup.LayoutParams layoutParams = receiveView.getLayoutParams();
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = DisplayUtils.dpToPx(getActivity(), 80f);
                receiveView.setLayoutParams(layoutParams);
                // setTextSize(int) uses sp. This also overrides the 25sp shrink applied to long
                // amounts in onCreateDialog, so after a rotation long text returns to the full
                // orientation size.
                valueView.setTextSize(26);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (couponBackground != null && receiveView != null && valueView != null) {
                couponBackground.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getActivity(), 290f), LayoutParams.WRAP_CONTENT));
                ViewGroup.LayoutParams layoutParams = receiveView.getLayoutParams();
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = DisplayUtils.dpToPx(getActivity(), 100f);
                receiveView.setLayoutParams(layoutParams);
                valueView.setTextSize(33);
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
                "mio_coupon_receive_dialog"), null);
        ImageView closeView = view
                .findViewById(ResourceUtil.getId(activity, "mio_tv_close"));
        couponBackground = view
                .findViewById(ResourceUtil.getId(activity, "mio_coupon_bg"));
        valueView = view
                .findViewById(ResourceUtil.getId(activity, "mio_tv_coupon_value"));
        receiveView = view
                .findViewById(ResourceUtil.getId(activity, "mio_tv_receive"));

        // Both checks are needed because the amount comes from the nested coupon object.
        if (couponInfo != null && couponInfo.coupon != null) {
            // The amount is divided by 100 as a float before formatting; for example, 1500 becomes
            // 15.0.
            valueView.setText(String.format(activity.getResources().getString(R.string.payment_receive_coupon),
                    couponInfo.coupon.getCertAmount() / 100.0F));
            // Measured on the formatted text. Anything over 9 characters drops to 25sp so it fits
            // the coupon face.
            if (valueView.getText().length() > 9) {
                valueView.setTextSize(25);
            }
        }

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Only closeView gets a listener here; receiveView is used just for sizing.
        closeView.setOnClickListener(new ReceiveCloseListener(this));

        // Reported once per dialog build, before any user action.
        ReportData.report("view_show_newuser_quan_success", SDKAccountUtil.miAppEntry);

        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With received still false, every close counts as a cancel of the success view.
        if (received) return;
        ReportData.report("view_show_newuser_quan_success", "", "click_cancel_2", SDKAccountUtil.miAppEntry);
    }
}
