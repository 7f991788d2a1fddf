/*
 * Animation listener that, once an animation ends, calls advance on the advancer held by the
 * SurveyView it was built with; the start and repeat callbacks do nothing.
 */
package com.quadavan.activity.survey.views;

import android.view.animation.Animation;

class AnimationEndAdvancer implements Animation.AnimationListener {
    final SurveyView surveyView;

    AnimationEndAdvancer(SurveyView surveyView) {
        this.surveyView = surveyView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.surveyView.advancer.advance();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
