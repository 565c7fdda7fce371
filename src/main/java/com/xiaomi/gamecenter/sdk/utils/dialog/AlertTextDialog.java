/*
 * Builds an AlertDialog from the mio_text_alert_dialog layout, fills the title and both button
 * labels from the constructor arguments, and shows it before the constructor returns. Each button
 * gets a listener that is handed this instance. dismissDialog is the way to close it: it nulls
 * both shared fields, so repeated calls do nothing.
 */
package com.xiaomi.gamecenter.sdk.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.utils.ResourceUtil;

public class AlertTextDialog {

    /**
     * Package-private so the static dismissDialog can clear it; null after that call.
     */
    AlertDialog dialog;
    DialogCallback callback;
    private Context context;
    private TextView titleView;
    private TextView positiveView;
    private TextView negativeView;

    public AlertTextDialog(Context context, DialogCallback callback, String title, String positiveText,
                           String negativeText) {
        this.context = context;
        this.callback = callback;
        dialog = new AlertDialog.Builder(this.context).create();

        View view = LayoutInflater.from(this.context).inflate(
                ResourceUtil.getLayoutId(this.context, "mio_text_alert_dialog"), null);
        dialog.setView(view);

        titleView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_title"));
        titleView.setText(title);

        positiveView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_positive"));
        positiveView.setText(positiveText);
        negativeView = view.findViewById(ResourceUtil.getId(this.context, "mio_tv_negative"));
        negativeView.setText(negativeText);

        positiveView.setOnClickListener(new PositiveClickListener(this));
        negativeView.setOnClickListener(new NegativeClickListener(this));

        // Showing here means constructing the object is enough to put the dialog on screen.
        dialog.show();
    }

    // Drops the callback and dismisses the dialog once.
    static void dismissDialog(AlertTextDialog alertTextDialog) {
        if (alertTextDialog.dialog != null) {
            // The callback is cleared before dismissing, so after this call the instance keeps no
            // reference to the caller's callback.
            alertTextDialog.callback = null;
            alertTextDialog.dialog.dismiss();
            alertTextDialog.dialog = null;
        }
    }

}
