/*
 * Callbacks for finish requests, errors, loading state and loaded inbox data, the data given both
 * as one list and as ordered group names with the messages for each group.
 */
package com.quadavan.inbox;

import java.util.ArrayList;
import java.util.HashMap;

import com.quadavan.inbox.pojos.InboxMessage;

public interface InboxListener {
	public void onFinishRequested();
	public void onError(String error);
	public void onLoadingChanged(boolean loading);
	public void onDataLoaded(boolean hasData, ArrayList<InboxMessage> allItems, ArrayList<String> groupNames, HashMap<String, ArrayList<InboxMessage>> itemsByGroup);
}
