package com.quadavan.activity.ratings;

/**
 * Told when the user submits the feedback comment of a rating.
 */
public interface RedirectionListener {
    void onFeedbackSubmitted();
}
