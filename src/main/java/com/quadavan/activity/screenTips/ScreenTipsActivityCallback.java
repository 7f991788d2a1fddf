/*
 * Callback handed to getActivity when screen tips are fetched; it ignores every event, and both
 * yes/no queries answer false.
 */
package com.quadavan.activity.screenTips;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;

import java.util.Map;

class ScreenTipsActivityCallback implements BKActivityCallback {

	final ScreenTipsView tipsView;

	ScreenTipsActivityCallback(ScreenTipsView tipsView) {
		super();
		this.tipsView = tipsView;
	}

	@Override
	public void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType, Map<String, Object> params) {

	}

	@Override
	public boolean quadavanShouldEnableTapGusture(BKActivityTypes activityType) {
		// False here means tap gestures are not enabled, and the redirect query below likewise
		// answers false.
		return false;
	}

	@Override
	public void onActivityError(int code) {

	}

	@Override
	public boolean quadaVanShouldRedirectForActivityType(BKActivityTypes activityType) {
		return false;
	}

	@Override
	public void onActivityDestroyed() {

	}

	@Override
	public void onActivityCreated() {

	}

}
