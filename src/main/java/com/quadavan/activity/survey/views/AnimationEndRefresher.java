/*
 * Animation listener that, once an animation ends, has SurveyView refresh the question at that
 * view's currentPosition; the start and repeat callbacks do nothing.
 */
package com.quadavan.activity.survey.views;

import android.view.animation.Animation;

class AnimationEndRefresher implements Animation.AnimationListener {
    final SurveyView surveyView;

    AnimationEndRefresher(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // currentPosition is read when the animation ends, not when the listener was built, so it
        // sees any change made during the animation.
        SurveyView.refreshQuestion(this.surveyView, this.surveyView.currentPosition);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
