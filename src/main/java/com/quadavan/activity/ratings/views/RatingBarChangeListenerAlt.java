/*
 * Does the same as RatingBarChangeListener: each bar change overwrites the static
 * BKRatingView.viewCount with the truncated rating.
 */
package com.quadavan.activity.ratings.views;

import com.quadavan.uicomponents.BKUIAbsRatingBar;

class RatingBarChangeListenerAlt implements BKUIAbsRatingBar.OnRatingBarChangeListener {

	final BKRatingView ratingView;

	RatingBarChangeListenerAlt(BKRatingView view) {
		super();
		this.ratingView = view;
	}

	@Override
	public void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating, boolean fromUser) {
		// The field is static, so every BKRatingView shares this one value.
		BKRatingView.viewCount = (int) rating;
	}
}
