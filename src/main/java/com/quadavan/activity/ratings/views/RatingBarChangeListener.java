/*
 * Copies each rating bar change into the static BKRatingView.viewCount, which
 * RatingSubmitClickListener later stores as the rating.
 */
package com.quadavan.activity.ratings.views;

import com.quadavan.uicomponents.BKUIAbsRatingBar;

final class RatingBarChangeListener implements BKUIAbsRatingBar.OnRatingBarChangeListener {

	final BKRatingView ratingView;

	RatingBarChangeListener(BKRatingView view) {
		super();
		this.ratingView = view;
	}

	@Override
	public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser) {
		// The cast truncates toward zero, so 3.5 is stored as 3; fromUser is ignored, so changes
		// made in code count as well.
		BKRatingView.viewCount = (int) rating;

	}
}
