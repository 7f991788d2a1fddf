/*
 * Runnable that first refreshes and then animates the SurveyView question at currentPosition, read
 * when run executes rather than when it was posted.
 */
package com.quadavan.activity.survey.views;

class SurveyDelayedUpdate implements Runnable {
    final SurveyView surveyView;

    SurveyDelayedUpdate(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public void run() {
        SurveyView.refreshQuestion(this.surveyView, this.surveyView.currentPosition);
        SurveyView.animateQuestion(this.surveyView, this.surveyView.currentPosition);
    }
}
