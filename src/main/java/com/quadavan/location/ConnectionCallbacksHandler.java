/*
 * Receives the Google API client's connection events for a LocationTracker. Once connected, and
 * only if both fine and coarse location permissions are granted, it reads the fused provider's
 * last known location and hands the coordinates to a new LocationUpdater for address lookup. A
 * suspended connection is only logged, and no fresh location updates are requested.
 */
package com.quadavan.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.quadavan.utils.BKUtilLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

class ConnectionCallbacksHandler implements GoogleApiClient.ConnectionCallbacks {
	final LocationTracker tracker;

	ConnectionCallbacksHandler(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		BKUtilLogger.showInfoLog("bk_test","Location Connected::: ");
		// Both fine and coarse location permissions are required
		if ((ActivityCompat.checkSelfPermission(tracker.context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				&& (ActivityCompat.checkSelfPermission(tracker.context,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			Location location = LocationServices.FusedLocationApi.getLastLocation(tracker.client);
			// getLastLocation returns null when the provider has no cached fix, and then no lookup
			// starts.
			if (location != null) {
				double mLatitude = location.getLatitude();
				double mLongitude = location.getLongitude();
				LocationUpdater geoUpdater = new LocationUpdater(tracker.context);
				geoUpdater.lookupAddress(mLatitude, mLongitude);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		BKUtilLogger.showInfoLog("bk_test","Location BKLocation::: onConnectionSuspended ");
	}
}
