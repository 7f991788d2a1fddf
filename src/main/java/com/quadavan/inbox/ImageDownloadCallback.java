/*
 * Response callback for an ad image download: on success it logs the ad id and saves the returned
 * object as a JPEG at the destination path, otherwise it logs an error with the ad id.
 */
package com.quadavan.inbox;

import android.graphics.Bitmap;

import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.FileUtils;

final class ImageDownloadCallback implements ResponseCallback {

	final String adId;
	final String destination;

	ImageDownloadCallback(String adId, String destination) {
		this.adId = adId;
		this.destination = destination;
	}

	@Override
	public void onResponse(int requestId, String url, int downloadStatus, Object object,
			String filePath) {
		if (downloadStatus == 0) {
			BKUtilLogger.showErrorLog("bk_test","download success for ad" + adId);
			// A status of 0 counts as success, and the response object must then be a Bitmap or
			// the cast throws.
			FileUtils.saveBitmapAsJpeg(destination, (Bitmap) object);
		} else {
			BKUtilLogger.showErrorLog("bk_test"," Download Error Occurred:: " + " " + adId);
		}
	}
}
