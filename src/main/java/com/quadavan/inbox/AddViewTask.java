/*
 * Runnable that appends a text view to the inbox activity's root layout, so the addition can be
 * posted to the UI thread.
 */
package com.quadavan.inbox;

import android.widget.TextView;

class AddViewTask implements Runnable {

	final BKInboxActivity activity;
	final TextView view;

	AddViewTask(BKInboxActivity activity,TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		activity.rootLayout.addView(view);
	}
}
