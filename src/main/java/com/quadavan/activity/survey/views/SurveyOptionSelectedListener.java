/*
 * Callback that, on each received response, decides how the SurveyView moves on from the question
 * at the pager's current item, using that question's sequence and required flag and the total
 * question count.
 */
package com.quadavan.activity.survey.views;

import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;

class SurveyOptionSelectedListener implements OptionSelectedCallback {
    final SurveyView surveyView;

    SurveyOptionSelectedListener(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public void onResponseReceived() {
        // Only an optional question with sequence 1 takes a different path: it submits a
        // one-question survey or calls advanceOptionalQuestion. Every other question finishes a
        // one-question survey or calls advanceQuestion. For example, a required sequence-1
        // question in a three-question survey advances normally.
        if (((SurveyQuestion) this.surveyView.questions.get(this.surveyView.pager.getCurrentItem())).getSequence() == 1) {
            if (((SurveyQuestion) this.surveyView.questions.get(this.surveyView.pager.getCurrentItem())).isRequired()) {
                if (this.surveyView.questions.size() == 1) {
                    this.surveyView.finishSurvey();
                } else {
                    this.surveyView.advanceQuestion();
                }
            } else if (this.surveyView.questions.size() == 1) {
                this.surveyView.submitSurvey();
            } else {
                this.surveyView.advanceOptionalQuestion();
            }
        } else if (this.surveyView.questions.size() == 1) {
            this.surveyView.finishSurvey();
        } else {
            this.surveyView.advanceQuestion();
        }
    }
}
