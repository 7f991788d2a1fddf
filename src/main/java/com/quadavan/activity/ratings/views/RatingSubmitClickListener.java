/*
 * On the submit tap, stores the shared viewCount as the rating and tells the rating listener.
 */
package com.quadavan.activity.ratings.views;

import android.view.View;

final class RatingSubmitClickListener implements View.OnClickListener
{
    final BKRatingView ratingView;
    
    RatingSubmitClickListener(BKRatingView ratingView)
    {
        super();
        this.ratingView = ratingView;
    }
    
    public void onClick(View view)
    {
        // viewCount is static, so the last value written by any rating listener is the one
        // submitted.
        this.ratingView.ratingInfo.setRating(BKRatingView.viewCount);
        this.ratingView.ratingListener.onRatingSubmitted();
    }
}
