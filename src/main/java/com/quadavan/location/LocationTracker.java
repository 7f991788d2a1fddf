/*
 * Builds a Google API client for the fused location service, registers a
 * ConnectionCallbacksHandler and a ConnectionFailedHandler, and starts connecting from the
 * constructor. The handlers are created before context and client are assigned, but they read
 * these fields only in callbacks that arrive after connect().
 */
package com.quadavan.location;

import android.content.Context;

import com.quadavan.utils.BKUtilLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {
	Context context;
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
	private GoogleApiClient.ConnectionCallbacks connectionCallbacks;
	final GoogleApiClient client;

	public LocationTracker(Context context) {
		connectionFailedListener = new ConnectionFailedHandler(this);
		connectionCallbacks = new ConnectionCallbacksHandler(this);

		this.context = context;
		BKUtilLogger.showInfoLog("bk_test","Location BKLocation::: ");
		client = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(connectionCallbacks)
				.addOnConnectionFailedListener(connectionFailedListener)
				.addApi(LocationServices.API)
				.build();
		client.connect();
	}
}
