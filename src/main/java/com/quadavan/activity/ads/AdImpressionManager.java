/*
 * Owns an AdOperations built from the given Context and maps each entry point to one database
 * request with its own callback. refreshImpressions goes through fetchImpressions to select
 * expired images. uploadImpressions deletes expired images. loadImpressions clears ad units.
 */
package com.quadavan.activity.ads;

import android.content.Context;

import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.operations.AdOperations;

public class AdImpressionManager implements DatabaseSchema{


	Context context;

	private AdOperations dbOperations;

	public AdImpressionManager(Context context) {
		this.context = context;
		dbOperations = new AdOperations(this.context);
	}

	private void fetchImpressions() {

		dbOperations.selectExpiredImages(3, new AdMediaDeleteCallback(this));
	}

	final void uploadImpressions() {

		dbOperations.deleteExpiredImages(2, new NoOpAdCallback(this));
	}

	public void loadImpressions() {

		dbOperations.clearAdUnits(1, new NoOpAdMediaCallback(this));
	}

	public void refreshImpressions() {
		this.fetchImpressions();
	}
}
