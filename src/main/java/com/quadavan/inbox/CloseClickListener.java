/*
 * Click listener that finishes the inbox activity, closing the screen when its view is tapped.
 */
package com.quadavan.inbox;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final BKInboxActivity activity;
	
	CloseClickListener(BKInboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
