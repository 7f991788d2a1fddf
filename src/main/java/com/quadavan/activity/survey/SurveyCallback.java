package com.quadavan.activity.survey;

/**
 * Told when an activity screen (survey, rating, poll, message, badge, tip or tutorial) is done and
 * must close.
 */
public interface SurveyCallback {
    void onClose();
}
