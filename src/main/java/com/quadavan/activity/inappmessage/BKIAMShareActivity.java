/*
 * Share screen with no title, anchored to the bottom. It builds an ACTION_SEND intent from the
 * in-app section passed in the launch extras, lists in a grid every app that can take the intent,
 * and reports the outcome as an activity-responded event. onCreate reads the image path, message,
 * section and activity type, fills the intent by share type, and queries the matching activities.
 * ShareItemClickListener then reads the package-visible section, actType, resolvedActivities and
 * selectedActivity fields to launch the chosen app. Pressing back reports a cancelled share.
 */
package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.R;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppSection;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;
import java.util.List;

public class BKIAMShareActivity extends Activity {
    private GridView shareGrid;
    private InAppMessage iamObject;
    InAppSection section;
    int actType;
    /**
     * Set by the item click listener to the chosen app's activity class name.
     */
    String selectedActivity = "";
    /**
     * Grid positions index into this list, so the adapter and the click listener must both use the
     * same list.
     */
    List<ResolveInfo> resolvedActivities;

    /**
     * Builds the event: "shared" is 1 when an app was picked and 0 on cancel, and "shareType"
     * holds the chosen activity class name or "Cancel".
     */
    final void sendShareEvent(InAppSection section, int actType, String sAppName, int shared) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("campaignId", iamObject.getActivityInfo().getCampaignId());
        eventMap.put("activityId", iamObject.getActivityInfo().getActivityId());
        eventMap.put("activityType", actType);
        eventMap.put("elementId", section.getElementId());
        eventMap.put("reT", section.getActionType());
        eventMap.put("shareType", sAppName);
        eventMap.put("shared", shared);
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        // No event is created while the SDK instance is unavailable.
        if (bkInstance != null) {
            BKUtilLogger.showErrorLog("bk_test", bkInstance.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), eventMap, false) + "data: " + eventMap);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendShareEvent(section, actType, "Cancel", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.sharelist);
        shareGrid = findViewById(R.id.shareGridView);
        Bundle b = getIntent().getExtras();
        String filePath = b.getString("imagePath");
        iamObject = (InAppMessage) b.get("iamObject");
        section = (InAppSection) b.get("sectionObject");
        // Defaults to the in-app message type when the launch did not pass actType.
        actType = b.getInt("actType", BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
        // Without a section, nothing is queried and the grid stays empty.
        if (section != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // Share type 1 sends the image at filePath, 2 sends the section's text, and 3 sends
            // both with an image MIME type. Any other value leaves the intent with no type or
            // content.
            switch (section.getShareType()) {
                case 1:
                    Uri imageUri = Uri.parse(filePath);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpeg");
                    BKUtilLogger.showErrorLog("bk_test", "Image path showShareIntent:" + filePath);

                    break;
                case 2:
                    shareIntent.putExtra(Intent.EXTRA_TEXT, section.getShareText());
                    shareIntent.setType("text/plain");
                    break;

                case 3:
                    Uri uri = Uri.parse(filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, section.getShareText());
                    shareIntent.setType("image/jpeg");
                    break;
                default:
                    break;
            }
            PackageManager packageManager = getPackageManager();
            // Flags of 0 return every activity that matches the intent; this list feeds both the
            // grid and the click handling.
            resolvedActivities = packageManager.queryIntentActivities(shareIntent, 0);

            // With no app to share to, a toast says so and no grid is shown.
            if (resolvedActivities.isEmpty()) {
                for (ResolveInfo ri : resolvedActivities) {
                }
                if (resolvedActivities.isEmpty()) {
                    Toast.makeText(BKIAMShareActivity.this, "Cant share your data", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // One cell for each app that takes the share.
            shareGrid.setAdapter(new ShareAppsAdapter(getApplicationContext(), resolvedActivities));

            // The same intent object goes to the listener, which targets it at the tapped app.
            shareGrid.setOnItemClickListener(new ShareItemClickListener(this, shareIntent));
        }

    }
}
