package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.view.View;

/**
 * AlertTextDialog's positive button: takes the callback before the dialog closes and drops it,
 * then answers it.
 */
public class PositiveClickListener implements View.OnClickListener {
    private final AlertTextDialog alertTextDialog;

    public PositiveClickListener(AlertTextDialog alertTextDialog) {
        this.alertTextDialog = alertTextDialog;
    }

    @Override
    public void onClick(View v) {
        // Must be read first: dismissDialog drops the callback, so reading it later gives null and
        // no answer.
        DialogCallback callback = alertTextDialog.callback;
        AlertTextDialog.dismissDialog(alertTextDialog);
        // A dialog without a callback just closes.
        if (callback != null) {
            answer(callback);
        }
    }

    void answer(DialogCallback callback) {
        callback.onConfirm();
    }
}
