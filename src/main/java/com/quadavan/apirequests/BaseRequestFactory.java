/*
 * Gives request factories the stored owner, app, user and session ids and a demo flag. Each value
 * is read fresh from preferences through a new PreferenceReader on every call.
 */
package com.quadavan.apirequests;

import android.content.Context;

import com.quadavan.utils.PreferenceReader;

public class BaseRequestFactory {
	private Context context;

	public BaseRequestFactory(Context context) {
		this.context = context;
	}

	protected String getOwnerId() {
		PreferenceReader preferenceReader = new PreferenceReader(context);
		// An unset key returns an empty string, which is then sent as an empty parameter value.
		return preferenceReader.getString("bkApplicationOwnerID", "");
	}

	protected String getAppId() {
		PreferenceReader preferenceReader = new PreferenceReader(context);
		return preferenceReader.getString("bkApplicationID", "");
	}

	protected String getUserId() {
		PreferenceReader preferenceReader = new PreferenceReader(context);
		return preferenceReader.getString("User_Id", "");
	}

	public String getSessionId() {
		PreferenceReader pref = new PreferenceReader(context);
		return pref.getString("Session_Event_ID", "");
	}

	/**
	 * Demo defaults to on. With no bkDemoRun value stored it returns 1, and it returns 0 only when
	 * false is stored.
	 */
	protected int getDemoFlag() {
		PreferenceReader pref = new PreferenceReader(context);
		boolean isDemo = pref.getBoolean("bkDemoRun", true);
		return isDemo ? 1 : 0;
	}

	public Context getContext() {
		return context;
	}

}
