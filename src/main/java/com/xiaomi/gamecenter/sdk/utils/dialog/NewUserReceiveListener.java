/*
 * On the receive click it marks the new-user fragment as received, reports the click, closes the
 * fragment and opens the receive dialog for SDKAccountUtil.activityCouponInfo.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.Activity;
import android.view.View;

import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;

/**
 * The new-user dialog's receive button: the coupon is taken, and the receive dialog shows it.
 */
public class NewUserReceiveListener implements View.OnClickListener {
    private final CouponNewUserDialogFragment fragment;

    public NewUserReceiveListener(CouponNewUserDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The Activity is taken before dismiss, since a fragment detached by dismiss may no longer
        // return it.
        Activity activity = fragment.getActivity();
        // The fragment is marked before dismiss so the close is not reported as a cancel.
        CouponNewUserDialogFragment.markReceived(fragment);
        ReportData.report("view_show_newuser_quan", "", "click_receive", SDKAccountUtil.miAppEntry);
        fragment.dismiss();
        DialogUtils.showCouponReceiveDialog(activity, SDKAccountUtil.activityCouponInfo);
    }
}
