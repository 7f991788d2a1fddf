/*
 * Handles the server's reply to an event upload made for an EventDispatcher. On status 0 it asks
 * the owner's database operations to delete the uploaded events for the url. On any other status
 * it reports the failure.
 */
package com.quadavan.analytics;

import com.quadavan.AppState;
import com.quadavan.networking.ResponseCallback;

class DispatchResponseHandler implements ResponseCallback {
	final EventDispatcher owner;
	final String url;

	DispatchResponseHandler(EventDispatcher owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onResponse(int requestId, String id, int statusCode, Object data, String errorMessage) {
		// status 0 means the upload succeeded
		switch (statusCode) {
		case 0:
			// The request code passed with the delete (5021 or 5017) depends only on whether
			// AppState marks a session as active.
			if (AppState.getInstance().sessionActive) {
				owner.dbOperations.deleteUploadedEvents(url, 5021, owner.dbCallback);
			} else {
				owner.dbOperations.deleteUploadedEvents(url, 5017, owner.dbCallback);
			}
			break;
		default:
			owner.listener.onUploadFailed();
			if (owner.dispatchCallback != null) {
				// The session flag is cleared only when a dispatch callback is set, and it is
				// cleared before that callback is told the dispatch failed.
				AppState.getInstance().sessionActive = false;
				owner.dispatchCallback.onDispatchComplete(false);
			}
			break;
		}
	}
}
