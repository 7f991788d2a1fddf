package com.quadavan.location;

import android.content.Context;

import com.quadavan.UserInfoManager;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;

public class LocationUpdater {
	Context context;
	boolean ready = false;

	public LocationUpdater(Context context) {
		this.context = context;
		this.ready = true;
	}

	public void lookupAddress(double latitude, double longitude) {
		GeocodeTask task = new GeocodeTask(this, latitude, longitude);
		// The geocoder may look the address up over the network, so it runs off the caller's thread.
		new Thread(task).start();
	}

	final void updateUserLocationAddress() {
		BKUtilLogger.showInfoLog("bk_test", " getLocationDetails: updateUserLocationAddress");
		if(ready){
			try {
				UserInfoManager signupManager=new UserInfoManager(context);
				signupManager.updateUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
