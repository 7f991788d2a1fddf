package com.quadavan.activity.survey.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the survey that the free-text answer changed, after SurveyTextWatcher has stored it.
 */
class FreeTextWatcher implements TextWatcher {
    final BKSurveyFreeTextResponseView view;

    FreeTextWatcher(BKSurveyFreeTextResponseView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.callback.onResponseReceived();
    }
}
