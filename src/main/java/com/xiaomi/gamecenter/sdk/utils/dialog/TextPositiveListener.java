/*
 * Click handler that the text dialog's two buttons share. onClick fixes the order of the steps:
 * report, dismiss, clear, then answer. Subclasses change only clickName and answer.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.view.View;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.report.ReportData;

/**
 * The text dialog's positive button: reports the click, closes and forgets the cached dialog, then
 * answers the callback.
 */
public class TextPositiveListener implements View.OnClickListener {
    private final int type;
    private final MiAppEntry entry;
    /**
     * Package-visible so TextNegativeListener can call onCancel on it.
     */
    final DialogCallback callback;

    public TextPositiveListener(int type, MiAppEntry entry, DialogCallback callback) {
        this.type = type;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        ReportData.report("view_show_mi_login", String.valueOf(type), clickName(), entry);
        // The cached dialog may already be gone; the clearing step runs either way.
        if (DialogUtils.textDialog != null) {
            DialogUtils.textDialog.dismiss();
        }
        DialogUtils.clearTextDialog();
        // The callback is answered last, so a dialog it opens is not dismissed or cleared by this
        // click.
        answer();
    }

    String clickName() {
        return "click_ok";
    }

    void answer() {
        callback.onConfirm();
    }
}
