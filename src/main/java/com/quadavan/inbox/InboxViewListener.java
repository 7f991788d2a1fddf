/*
 * Turns inbox callbacks into actions on the inbox activity: finishing it, showing the empty view
 * on any error, toggling the loading indicator, and posting loaded data to the UI thread.
 */
package com.quadavan.inbox;

import java.util.ArrayList;
import java.util.HashMap;

import com.quadavan.inbox.pojos.InboxMessage;

class InboxViewListener implements InboxListener {

	final BKInboxActivity activity;

	InboxViewListener(BKInboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinishRequested() {
		activity.finish();
	}

	@Override
	public void onError(String errorMessage) {
		activity.hideLoading();
		activity.showEmptyView();
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		if (loading) {
			activity.showLoading();
		} else {
			activity.hideLoading();
		}

	}

	@Override
	public void onDataLoaded(boolean dataloaded,
			final ArrayList<InboxMessage> allMessages,
			final ArrayList<String> groupNames,
			final HashMap<String, ArrayList<InboxMessage>> itemByGroup) {

		// The dataloaded flag becomes InboxUpdateTask's loading argument, and allMessages is not
		// forwarded; only group names and grouped items reach the view.
		activity.runOnUiThread(new InboxUpdateTask(this,dataloaded,groupNames,itemByGroup));
	}

}
