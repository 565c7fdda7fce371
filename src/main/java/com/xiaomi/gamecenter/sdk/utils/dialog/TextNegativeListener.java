package com.xiaomi.gamecenter.sdk.utils.dialog;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

/**
 * The text dialog's negative button: as the positive one, answering onCancel.
 */
public class TextNegativeListener extends TextPositiveListener {

    public TextNegativeListener(int type, MiAppEntry entry, DialogCallback callback) {
        super(type, entry, callback);
    }

    @Override
    String clickName() {
        // Reported under the same event as the positive button; only the click name differs.
        return "click_cancel";
    }

    @Override
    void answer() {
        callback.onCancel();
    }
}
