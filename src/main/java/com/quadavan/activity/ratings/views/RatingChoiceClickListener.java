/*
 * Handles taps on the like and dislike choices of a BKRatingView, highlighting the tapped one and
 * writing its rating type value into the shared static viewCount.
 */
package com.quadavan.activity.ratings.views;

import android.view.View;

import com.quadavan.activity.ratings.RatingConstants;
import com.quadavan.utils.BKUtilLogger;

final class RatingChoiceClickListener implements View.OnClickListener {

	final BKRatingView ratingView;

	RatingChoiceClickListener(BKRatingView ratingView) {
		super();
		this.ratingView = ratingView;
	}

	public void onClick(View view) {
		// Runs before the id check, so any click routed here marks the rating as made, even one
		// whose id matches neither case.
		this.ratingView.ratingInfo.setRated(true);
		switch (view.getId()) {
		// Id 200 is the like choice; pressed and selected are set together and cleared on the
		// other button, so only one choice stays highlighted.
		case 200: {
			BKUtilLogger.showErrorLog("bk_test", " Ratings like clicked");
			this.ratingView.likeButton.setPressed(true);
			this.ratingView.likeButton.setSelected(true);
			this.ratingView.dislikeButton.setSelected(false);
			this.ratingView.dislikeButton.setPressed(false);
			// This value is what RatingSubmitClickListener later copies into ratingInfo.
			BKRatingView.viewCount = RatingConstants.RatingType.RATING_LIKE.getValue();
			break;
		}
		case 300: {
			BKUtilLogger.showErrorLog("bk_test", " Ratings dislike clicked");
			this.ratingView.likeButton.setPressed(false);
			this.ratingView.likeButton.setSelected(false);
			this.ratingView.dislikeButton.setSelected(true);
			this.ratingView.dislikeButton.setPressed(true);
			BKRatingView.viewCount = RatingConstants.RatingType.RATING_DIS_LIKE.getValue();
			break;
		}
		}
	}
}
