/*
 * Copies typed text, trimmed, into the survey model after each edit. For free-text questions, it
 * sets the question's required flag to whether any text remains. The mode chosen at construction
 * decides where the text goes: 1 stores it as the option's hint, 2 as the question's free-form
 * answer, and any other mode stores nothing. The other two callbacks only log.
 */
package com.quadavan.uicomponents;

import android.text.Editable;
import android.text.TextWatcher;

import com.quadavan.activity.survey.QuestionKinds;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.utils.BKUtilLogger;

public class SurveyTextWatcher implements TextWatcher {

    private SurveyOption option;
    private SurveyQuestion question;
    private int mode;

    public SurveyTextWatcher(SurveyQuestion question, SurveyOption option, int mode) {
        this.option = option;
        this.question = question;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();

        // A null question skips both the required flag and mode 2; mode 1 needs a non-null option.
        if (question != null) {
            if (question.getType() == QuestionKinds.QuestionType.Q_TEXT) {
                if (text.length() > 0) {
                    question.setRequired(true);
                } else {
                    question.setRequired(false);
                }
            }
        }

        switch (mode) {
            case 1:
                option.setHint(text);
                break;
            case 2:
                if (question != null) {
                    question.setFreeFormAnswer(text);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        BKUtilLogger.showErrorLog("bk_test", "before text changed::" + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        BKUtilLogger.showErrorLog("bk_test", "on text changed::" + s);
    }

}
