package com.quadavan.activity.ratings.views;

import android.widget.SeekBar;

import com.quadavan.utils.BKUtilLogger;

/**
 * Turns slider movement into a rating: progress changes are handed to a SeekBarUpdater, and the
 * final value is shown and stored when dragging stops.
 */
final class RatingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final BKRatingView ratingView;
	final BKRatingView.SeekBarUpdater updater;

	RatingSeekBarListener(BKRatingView view, BKRatingView.SeekBarUpdater seekBarUpdater) {
		super();
		this.ratingView = view;
		this.updater = seekBarUpdater;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Any update still pending is dropped before posting again, so only the latest progress is
		// applied.
		seekBar.removeCallbacks(updater);
		updater.setOffset(progress);
		seekBar.post(updater);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress counts from zero, so the minimum is added: a minimum of 1 with progress 4 gives
		// 5.
		int i = this.ratingView.ratingInfo.getMinValue() + seekBar.getProgress();
		BKUtilLogger.showErrorLog("bk", "Slider rating value::" + i);
		this.ratingView.selectedPositionView.setText(String.valueOf(i));
		BKRatingView.viewCount = i;
	}
}
