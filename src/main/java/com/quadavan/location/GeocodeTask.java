/*
 * Reverse-geocodes one latitude/longitude pair, stores the first match in preferences, and then
 * asks its LocationUpdater to push the user info. LocationUpdater.lookupAddress runs it on a new
 * thread because the Geocoder call may block. The stored value is one semicolon-joined string of
 * the coordinates, city, state and country.
 */
package com.quadavan.location;

import android.location.Address;
import android.location.Geocoder;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.StringUtils;
import com.quadavan.utils.PreferenceReader;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class GeocodeTask implements Runnable {
	final double latitude;
	final double longitude;
	final LocationUpdater updater;

	GeocodeTask(LocationUpdater updater, double latitude, double longitude) {
		this.updater = updater;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void run() {
		BKUtilLogger.showInfoLog("bk_test","Geocoder status ====" + Geocoder.isPresent());
		if (Geocoder.isPresent()) {
			String country, state, city;
			Geocoder gcd = new Geocoder(updater.context, Locale.getDefault());
			List<Address> addresses = null;
			try {
				// At most one result is requested. An IOException is printed and leaves addresses
				// null, so nothing is stored and the updater is not called.
				addresses = gcd.getFromLocation(latitude,
						longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addresses != null && addresses.size() > 0) {
				city = StringUtils.emptyIfNull(addresses.get(0).getLocality());
				state = StringUtils.emptyIfNull(addresses.get(0).getAdminArea());
				country = StringUtils.emptyIfNull(addresses.get(0).getCountryName());
				// Example: 12.5, 77.25 with a locality and country but no admin area gives
				// "12.5;77.25;<city>;;<country>", because each missing part becomes an empty
				// string.
				String address = latitude + ";" + longitude +";"+ city+";" + state+";" + country;
				BKUtilLogger.showInfoLog("bk_test", " getLocationDetails address " + address + updater.ready);
				new PreferenceReader(updater.context).putString("USER_Location", address);
				if(!updater.ready){
					new PreferenceReader(updater.context).putBoolean("Fetch_Location", true);
				}
				updater.updateUserLocationAddress();
			}
		} else {
			BKUtilLogger.showInfoLog("bk_test", " getLocationDetails: No address found ");
		}
	}
}
