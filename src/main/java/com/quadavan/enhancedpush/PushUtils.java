/*
 * Static helpers for posting push notifications: delete intents that send a swiped-away
 * notification to GifNotificationDeleteReceiver or DeleteReceiver, a short notification id, a
 * hidden folder named after the app label, and the title and icon to show. No state is kept
 * between calls, and every helper except the id generator needs a Context.
 */
package com.quadavan.enhancedpush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.quadavan.utils.BKUtilLogger;

import java.io.File;

public class PushUtils {

    /**
     * The remainder by Integer.MAX_VALUE is never negative, so the final remainder keeps the id
     * between 0 and 999; a time of 1,234,567 ms gives 567.
     */
    public static int generateNotificationId() {
        // notification id derived from the current time
        return ((int) (System.currentTimeMillis() % Integer.MAX_VALUE)) % 1000;
    }

    public static PendingIntent createGifDeleteIntent(String uri, int notificationId, Context mContext) {
        BKUtilLogger.showErrorLog("bk_test", "delete pending intent");
        Intent gifIntent = new Intent(mContext, GifNotificationDeleteReceiver.class);
        // Using the uri as the action makes intents for different uris distinct when Android
        // matches pending intents, in addition to the request code.
        gifIntent.setAction(uri);
        gifIntent.putExtra("gifNotificationId", notificationId);
        // notificationId doubles as the request code; FLAG_CANCEL_CURRENT cancels any matching
        // pending intent first, so the extra always carries the latest id.
        return PendingIntent.getBroadcast(mContext, notificationId, gifIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static String getStorageDirectory(Context context) {
        String externalStoragepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appName = getAppName(context);
        // The folder name starts with a dot; with the app label MyApp it is /.MyApp under the
        // external storage root.
        String gifFolderPath = externalStoragepath + File.separator + "." + appName;
        File sharedFile = new File(gifFolderPath);
        if (!(sharedFile.exists() && sharedFile.isDirectory())) {
            sharedFile.mkdirs();
        }
        return gifFolderPath;
    }

    public static String getNotificationTitle(Bundle extras, Context context) {
        String title;
        String appName = getAppName(context);
        // A title that is present but empty also falls back to the app label.
        if (extras.containsKey("title") && !TextUtils.isEmpty(extras.getString("title"))) {
            title = extras.getString("title");
        } else {
            title = appName;
        }
        return title;
    }

    public static int getAppIconResId(Context context) {
        int icon = 0;
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInformation;
        try {
            applicationInformation = packageManager.getApplicationInfo(context.getPackageName(), 0);
            icon = applicationInformation.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package lookup fails.
        return icon;
    }

    public static PendingIntent createDeleteIntent(String uri, int notificationId, Context mContext) {
        BKUtilLogger.showErrorLog("bk_test", "delete pending intent notify");
        Intent gifIntent = new Intent(mContext, DeleteReceiver.class);
        gifIntent.setAction(uri);
        gifIntent.putExtra("notificationId", notificationId);
        // Same scheme as createGifDeleteIntent, but aimed at DeleteReceiver and using the extra
        // key notificationId.
        return PendingIntent.getBroadcast(mContext, notificationId, gifIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInformation = context.getApplicationInfo();
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(applicationInformation).toString();
    }

}
