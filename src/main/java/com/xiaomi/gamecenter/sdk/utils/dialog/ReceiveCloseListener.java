package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.view.View;

/**
 * The receive dialog's close button: the coupon shown there is already taken, so closing it is no
 * cancel.
 */
public class ReceiveCloseListener implements View.OnClickListener {
    private final CouponReceiveDialogFragment fragment;

    public ReceiveCloseListener(CouponReceiveDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Must come before dismiss, or the close would count as a cancel.
        CouponReceiveDialogFragment.markReceived(fragment);
        fragment.dismiss();
    }
}
