package com.xiaomi.gamecenter.sdk.utils.dialog;

/**
 * The answer of an SDK dialog: its positive button, or cancel.
 */
public interface DialogCallback {

    /**
     * The button listeners call this only after the dialog is dismissed.
     */
    void onConfirm();

    void onCancel();
}
