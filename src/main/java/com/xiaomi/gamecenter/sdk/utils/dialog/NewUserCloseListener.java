package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.view.View;

/**
 * The new-user dialog's close button; the dismiss reports a cancel.
 */
public class NewUserCloseListener implements View.OnClickListener {
    private final CouponNewUserDialogFragment fragment;

    public NewUserCloseListener(CouponNewUserDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // No cancel is sent here; the fragment's dismiss reports it.
        fragment.dismiss();
    }
}
