/*
 * Passes a click to the option row it was created for, which decides whether to select it.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.view.View;

class OptionRowClickListener implements View.OnClickListener {

    final BKOpinionOptionsListRow row;

    OptionRowClickListener(BKOpinionOptionsListRow pRow) {
        row = pRow;
    }

    @Override
    public void onClick(View v) {
        row.onRowClicked();
    }
}
