/*
 * Handles a tap in the share grid. It points the share intent at the tapped app, opens it through
 * a chooser, closes the share screen and reports the share.
 */
package com.quadavan.activity.inappmessage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quadavan.utils.BKUtilLogger;

class ShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BKIAMShareActivity activity;
    final Intent shareIntent;

    ShareItemClickListener(BKIAMShareActivity activity, Intent shareIntent) {
        this.activity = activity;
        this.shareIntent = shareIntent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Position i must match resolvedActivities, the list the grid's adapter was built from.
        activity.selectedActivity = activity.resolvedActivities.get(i).activityInfo.name;
        BKUtilLogger.showErrorLog("bk_test", "clicked" + activity.selectedActivity + "custom text::");
        shareIntent.setClassName(activity.resolvedActivities.get(i).activityInfo.packageName, activity.selectedActivity);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Share text is added for every share type, image-only shares included.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.section.getShareText());
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.section.getShareText()), 1000);
        activity.finish();
        // The event is sent after finish, with shared set to 1 and the chosen activity class name
        // as the share type.
        activity.sendShareEvent(activity.section, activity.actType, activity.selectedActivity, 1);
    }
}
