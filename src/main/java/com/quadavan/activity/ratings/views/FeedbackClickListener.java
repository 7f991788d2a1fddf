/*
 * On click, copies the text of the static BKRatingFeedbackView.commentInput into the view's
 * RatingInfo hint, then tells its RedirectionListener that feedback was submitted.
 */
package com.quadavan.activity.ratings.views;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener
{

   final BKRatingFeedbackView feedbackView;

    FeedbackClickListener(BKRatingFeedbackView view)
    {
        this.feedbackView=view;
    }

    @Override
    public void onClick(View v)
    {
        String hintData = BKRatingFeedbackView.commentInput.getText().toString();
        feedbackView.ratingInfo.setHint(hintData);
        feedbackView.ratingListener.onFeedbackSubmitted();
    }
}
