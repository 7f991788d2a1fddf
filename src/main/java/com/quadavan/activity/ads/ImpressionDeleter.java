/*
 * Sends impression deletions, keyed by ad id and impression id, to AdOperations with the value 101
 * and a callback that logs the deleted id.
 */
package com.quadavan.activity.ads;

import android.content.Context;

import com.quadavan.database.operations.AdOperations;

public class ImpressionDeleter {
	
	private AdOperations dbOperations;
	
	public ImpressionDeleter(Context context) {
		dbOperations=new AdOperations(context);
	}
	
	public void deleteImpression(final String adId,final String impressionId) {
		dbOperations.deleteImpression(adId, impressionId, 101, new ImpressionDeleteCallback(this,impressionId));
	}
	
}
