package com.quadavan.activity.ratings;

/**
 * Told when the user submits a rating.
 */
public interface RatingActionListener {
    void onRatingSubmitted();
}
