/*
 * Click handler for an options row. It toggles the option's enabled flag, and if the option is
 * then enabled and also selected, it shows and focuses the row's note field and asks for the soft
 * keyboard. The row's uiHandler is told about the option after every click, whichever way the flag
 * went.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quadavan.utils.BKUtilLogger;

// Referenced classes of package com.quadavan.activity.survey.views:
//            BKSurveyOptionsResponseRow

class OptionsCheckClickListener implements View.OnClickListener {


    final BKSurveyOptionsResponseRow row;

    OptionsCheckClickListener(BKSurveyOptionsResponseRow surveyoptionsresponserow) {
        row = surveyoptionsresponserow;
    }

    @Override
    public void onClick(View view) {

        // Logs the value that the toggle below is about to produce.
        BKUtilLogger.showErrorLog("bk_test", (new StringBuilder()).append(" checkbox isChecked after click ==").append(!row.option.isEnabled()).toString());
        row.option.setEnabled(!row.option.isEnabled());
        if (row.option.isEnabled()) {
            BKUtilLogger.showErrorLog("bk_test", (new StringBuilder()).append(" checkbox visibility ==").append(row.option.isSelected()).toString());
            if (row.option.isSelected()) {
                row.noteEdit.setVisibility(View.VISIBLE);
                row.noteEdit.requestFocus();
                InputMethodManager inputmethodmanager = (InputMethodManager) row.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null; the keyboard request is then skipped.
                if (inputmethodmanager != null) {
                    inputmethodmanager.showSoftInput(row.noteEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
        row.uiHandler.onOptionSelected(row.option);

    }
}
