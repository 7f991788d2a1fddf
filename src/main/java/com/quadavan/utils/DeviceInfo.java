/*
 * Returns device and OS details as strings; concatenating with an empty string turns a null value
 * into the text "null" instead of a null reference.
 */
package com.quadavan.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {

	public static String getSdkVersion() {
		return "" + Build.VERSION.SDK_INT;
	}

	public static String getAndroidId(Context context) {
		return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return "" + Build.MODEL;
	}

	public static String getManufacturer() {
		return "" + Build.MANUFACTURER;
	}

}
