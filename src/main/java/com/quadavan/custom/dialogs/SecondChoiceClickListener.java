/*
 * Forwards a click on the dialog's second choice button to choiceListener.onSecondChoice, reading
 * the listener field at click time.
 */
package com.quadavan.custom.dialogs;

import android.view.View;

class SecondChoiceClickListener implements View.OnClickListener {
    final BKCustomAlertDialog dialog;

    SecondChoiceClickListener(BKCustomAlertDialog d) {
        dialog = d;
    }


    @Override
    public void onClick(View v) {
        dialog.choiceListener.onSecondChoice();
    }
}
