/*
 * Forwards a click on the dialog's single button to the dialog's callback, looked up when clicked.
 */
package com.quadavan.custom.dialogs;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final BKCustomAlertDialog dialog;

    ConfirmClickListener(BKCustomAlertDialog d) {
        dialog = d;
    }


    @Override
    public void onClick(View v) {
        dialog.callback.onConfirm();
    }
}
