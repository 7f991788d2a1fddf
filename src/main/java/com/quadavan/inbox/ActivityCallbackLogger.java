/*
 * Implements the activity callback by allowing every redirect and tap gesture for any activity
 * type. It also writes lifecycle events and error codes to the error log under the bk_test tag,
 * and the performed-action callback does nothing.
 */
package com.quadavan.inbox;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.utils.BKUtilLogger;

import java.util.Map;

class ActivityCallbackLogger implements BKActivityCallback {

	final InboxController activity;

	ActivityCallbackLogger(InboxController activity) {
		this.activity = activity;
	}

	@Override
	public void quadaVanActivityPerformedActionWithParams(
			BKActivityTypes types, Map<String, Object> map) {
		
	}

	@Override
	public boolean quadaVanShouldRedirectForActivityType(
			BKActivityTypes types) {
		
		// Returning true for every type means no activity type is kept from redirecting.
		return true;
	}

	@Override
	public boolean quadavanShouldEnableTapGusture(BKActivityTypes types) {
	
		return true;
	}

	@Override
	public void onActivityCreated() {
		BKUtilLogger.showErrorLog("bk_test","BK activity created ==" );

	}

	@Override
	public void onActivityDestroyed() {
		BKUtilLogger.showErrorLog("bk_test","BK activity destroyed ==" );

	}

	@Override
	public void onActivityError(int errorCode) {
		BKUtilLogger.showErrorLog("bk_test","BK activity error ==" + errorCode);

	}

}
