/*
 * Runnable, posted to the UI thread by InboxViewListener, that hides the loading indicator and
 * then either shows the empty view or creates or updates the inbox list below the divider.
 */
package com.quadavan.inbox;

import android.widget.RelativeLayout;

import com.quadavan.R;
import com.quadavan.inbox.views.BKInboxView;

import java.util.ArrayList;
import java.util.HashMap;

class InboxUpdateTask implements Runnable {
	final InboxViewListener listener;
	final boolean loading;
	final ArrayList sections;
	final HashMap sectionItems;
	
	InboxUpdateTask(InboxViewListener listener, boolean loading, ArrayList section, HashMap sectionItems) {
		this.listener = listener;
		this.loading = loading;
		this.sections = section;
		this.sectionItems = sectionItems;
		
	}

	@Override
	public void run() {
		listener.activity.hideLoading();
		if (loading) {
			listener.activity.showEmptyView();
		} else {
            RelativeLayout.LayoutParams params = null;
			// The inbox view is created and added only once, below the divider at full width and
			// wrapped height; later runs reuse it.
			if (listener.activity.inboxView == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.INBOX_DIVIDER_ID);
				listener.activity.inboxView = new BKInboxView(
						listener.activity, listener.activity.inboxListener,
						sections, sectionItems);
				listener.activity.rootLayout.addView(
						listener.activity.inboxView, params);
			} else {
				listener.activity.inboxView.refresh();
			}
			// Both paths end by passing the latest sections and items to the view, including a
			// view that was just built with them.
			listener.activity.inboxView
			.setData(sections,
					sectionItems);
		}
	}
}
