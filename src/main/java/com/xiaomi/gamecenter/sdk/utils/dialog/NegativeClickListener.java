package com.xiaomi.gamecenter.sdk.utils.dialog;

/**
 * AlertTextDialog's negative button: as the positive one, answering onCancel.
 */
public class NegativeClickListener extends PositiveClickListener {

    public NegativeClickListener(AlertTextDialog alertTextDialog) {
        super(alertTextDialog);
    }

    @Override
    void answer(DialogCallback callback) {
        // Only the answer differs. The dismiss and the null check of the callback come from
        // onClick.
        callback.onCancel();
    }
}
