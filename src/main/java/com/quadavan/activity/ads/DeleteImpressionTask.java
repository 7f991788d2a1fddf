/*
 * Runnable posted by BKInterstitialAdActivity.trackAdDisplayed that calls the activity's
 * deleteImpression when it runs.
 */
package com.quadavan.activity.ads;

class DeleteImpressionTask implements Runnable
{
	final BKInterstitialAdActivity activity;
	
	DeleteImpressionTask(final BKInterstitialAdActivity interstitialActivity) {
		activity = interstitialActivity;
	}
	
	@Override
	public void run() {
		activity.deleteImpression();
	}
}
