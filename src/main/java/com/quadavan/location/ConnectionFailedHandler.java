/*
 * Handles failed Google API client connections for a LocationTracker by logging them, so no retry
 * happens and no location is looked up.
 */
package com.quadavan.location;

import com.quadavan.utils.BKUtilLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedHandler implements GoogleApiClient.OnConnectionFailedListener {
	final LocationTracker tracker;

	ConnectionFailedHandler(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		BKUtilLogger.showInfoLog("bk_test","Location BKLocation::: OnConnectionFailedListener ");
	}
}
