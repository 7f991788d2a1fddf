/*
 * Forwards a click on the dialog's first choice button to choiceListener.onFirstChoice, reading
 * the listener field at click time.
 */
package com.quadavan.custom.dialogs;

import android.view.View;

class FirstChoiceClickListener implements View.OnClickListener {
    final BKCustomAlertDialog dialog;

    FirstChoiceClickListener(BKCustomAlertDialog d) {
        dialog = d;
    }


    @Override
    public void onClick(View v) {
        dialog.choiceListener.onFirstChoice();
    }
}
