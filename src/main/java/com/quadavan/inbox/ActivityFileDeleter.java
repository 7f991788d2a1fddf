/*
 * Database callback that takes rows of activity records and deletes the stored file of each
 * non-badge activity. It then reports this deleter's own activity id through the controller's
 * listener onError.
 */
package com.quadavan.inbox;

import android.content.ContentValues;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.database.DbCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class ActivityFileDeleter implements DbCallback {

	final InboxDeleteHandler parent;
	final String activityId;
	
	ActivityFileDeleter(InboxDeleteHandler parent, String activityId) {
		this.parent = parent;
		this.activityId = activityId;
		
	}
	@Override
	public void onResult(ArrayList<ContentValues> countList,
			byte messageType, int identifier) {
		
		
		// A null result skips both the deletions and the listener call.
		if(countList !=null) {
			// Deletes the stored data of every activity except badges
			for (ContentValues values : countList) {
				
				// ActType must hold a numeric string; a missing or non-numeric value makes
				// parseInt throw and ends the loop.
				int activityType=Integer.parseInt(values.getAsString("ActType"));
				if (activityType != BKActivityTypes.ACTIVITY_BADGES.getValue()) {
					
					// This local id shadows the field, so each file path comes from the row while
					// onError below still receives the constructor's id.
					String activityId = values.getAsString("ActID");
					final String dataPath = InboxController.getActivityFilePath(parent.controller.context, activityId);
					
					try {
						InboxController.deleteActivityFile(new File(dataPath));
					} catch (IOException e) {
						// A failed delete is only printed, so the remaining rows are still
						// processed.
						e.printStackTrace();
					}
					
					
				}
				
			}
		
			parent.controller.listener.onError(activityId);
		}
		
	}

}
