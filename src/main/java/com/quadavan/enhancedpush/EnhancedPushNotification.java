/*
 * Turns a push payload Bundle into a system notification, either a plain text one or a rich one
 * whose layout, image and buttons come from a downloaded package. downloadEnhancedPushPackage
 * picks the package folder under app storage. If that folder is already unpacked it calls
 * buildFromJsonFile at once; otherwise a PushPackageDownloadTask on a new thread fetches and
 * unzips it, then calls buildFromJsonFile from that thread. buildFromJsonFile reads json.txt and,
 * by its layoutType, goes to showSimpleNotification, to showEnhancedNotification (which hands off
 * to the banner or gallery preparer), or to AnimatedNotification. Each instance holds its bundle,
 * alert text, app data and package folder, while the static notificationManager is shared and
 * reassigned from the context on each path that posts.
 */
package com.quadavan.enhancedpush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.quadavan.R;
import com.quadavan.apirequests.JsonUtils;
import com.quadavan.downloadmanager.FileDownloader;
import com.quadavan.downloadmanager.ZipExtractor;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnhancedPushNotification {
    private final String appDataKey = "appData";
    /**
     * Static, so it is shared by all instances and threads; each posting path reassigns it before
     * use.
     */
    public static NotificationManager notificationManager = null;
    public Context context = null;
    /**
     * May be null, in which case the constructor leaves alertText and appData empty.
     */
    Bundle pushBundle;
    private final String alertKey = "Alert";
    String alertText = "";
    String appData = "";
    /**
     * The four layout keys are the layoutType values that buildFromJsonFile matches against
     * json.txt.
     */
    private String iconKey = "icon";
    private String bigImageKey = "big-image";
    private String bannerKey = "banner";
    /**
     * Package-visible because AnimatedNotification sends it as the "layoutType" extra.
     */
    String animatedMsgKey = "animated-msg";
    /**
     * Per instance, so the path set by downloadEnhancedPushPackage is not changed by a later push
     * before an earlier background download finishes.
     */
    private String activityDirPath = "";

    /**
     * Copies the alert and app data strings out of the bundle. A key whose value is not a String
     * makes Bundle.getString return null, so either field can end up null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public EnhancedPushNotification(Context ctx, Bundle bundle) {
        pushBundle = bundle;
        context = ctx;
        if (pushBundle != null) {
            if (pushBundle.containsKey(alertKey)) {
                alertText = pushBundle.getString(alertKey);
            }
            if (pushBundle.containsKey(appDataKey)) {
                appData = pushBundle.getString(appDataKey);
            }
        }
    }

    Uri getSoundUri(String sound, Context context) {
        Uri defaultSoundUri = null;
        if (sound != null) {
            // getIdentifier returns 0 when no raw resource with this name exists, which selects
            // the default-sound branch.
            int soundResId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            BKUtilLogger.showErrorLog("bk_test", "Sound file" + sound + " Uri:" + defaultSoundUri);
            if (soundResId == 0) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);

            }
        }
        return defaultSoundUri;
    }
    /**
     * Reads the unpacked package and shows the notification its layoutType asks for.
     * activityDirPath must already be set by downloadEnhancedPushPackage, because all file paths
     * here are built from it.
     */
    final void buildFromJsonFile() {
        String jsonFilePath = activityDirPath + File.separator + "json.txt";
        String layoutType = "";
        JSONObject unitData = null, notificationData = null;
        JSONArray actionButtons = null;
        String imageName = "";

        File f = new File(jsonFilePath);
        BKUtilLogger.showDebugLog("bk_test", "notification data:::" + activityDirPath + ":" + jsonFilePath + ":" + f.exists());
        if (f.exists()) {
            try {
                // Fields are read in order: layoutType, then imageName, then actionButtons. A
                // missing key throws JSONException at that point and stops the reads. So if
                // "actionButtons" is missing, layoutType and imageName are kept but actionButtons
                // stays null, which counts as zero buttons.
                notificationData = JsonUtils.parseJson(JsonUtils.readStream(new FileInputStream(f)));
                if (notificationData != null) {
                    BKUtilLogger.showDebugLog("bk_test", "notification data:::" + notificationData);
                    unitData = notificationData.getJSONObject("Unit");
                    if (unitData != null) {
                        BKUtilLogger.showDebugLog("bk_test", "notification unit data:::" + unitData);
                        layoutType = unitData.getString("layoutType");
                        imageName = unitData.getString("imageName");
                        actionButtons = unitData.getJSONArray("actionButtons");
                    }
                }
            } catch (FileNotFoundException | JSONException e) {
                BKUtilLogger.showErrorLog("bk_test", "Exception::", e);
            }
        }

        // For the icon layout, the package image becomes the large icon of a plain text
        // notification. If the image is outside the folder, missing or not decodable, this layout
        // posts nothing.
        if (layoutType.equals(iconKey)) {
            File imgFile = new File(activityDirPath + File.separator + imageName);
            // isInsideDir stops an imageName such as "../x" from reading files outside the package
            // folder.
            if (isInsideDir(new File(activityDirPath), imgFile) && imgFile.exists()) {
                Bitmap largeIcon = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (largeIcon != null)
                    showSimpleNotification(pushBundle, context, largeIcon);
            }
        }
        RemoteViews views = null;
        if (layoutType.equals(bigImageKey)) {
            // The number of action buttons picks the layout file that has that many button slots.
            int buttonCount = (actionButtons != null) ? actionButtons.length() : 0;
            // For example, three buttons select big_image_new_3. Zero buttons, or more than four,
            // use the one-button layout with its button row hidden.
            switch (buttonCount) {
                case 0:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_1);
                    views.setViewVisibility(R.id.one_button_layout, View.GONE);
                    break;
                case 1:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_1);
                    break;
                case 2:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_2);
                    break;
                case 3:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_3);
                    break;
                case 4:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_4);
                    break;
                default:
                    views = new RemoteViews(context.getPackageName(), R.layout.big_image_new_1);
                    views.setViewVisibility(R.id.one_button_layout, View.GONE);
                    break;
            }

        }
        // The banner layout has no buttons, so the button count is not consulted.
        if (layoutType.equals(bannerKey)) {
            views = new RemoteViews(context.getPackageName(), R.layout.push_banner_layout);
        }

        // Both banner and big-image layouts put the package image into push_image and then post
        // through showEnhancedNotification.
        if (layoutType.equals(bannerKey) || layoutType.equals(bigImageKey)) {
            try {
                File imageFile = new File(activityDirPath + File.separator + imageName);
                if (isInsideDir(new File(activityDirPath), imageFile) && imageFile.exists()) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (mBitmap != null) {
                        if (views != null)
                            views.setImageViewBitmap(R.id.push_image, mBitmap);
                        BKUtilLogger.showDebugLog("bk_test", "remote views set bitmap");
                    } else
                        BKUtilLogger.showErrorLog("bk_test", "remote views set bitmap status::");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Create the notification
            showEnhancedNotification(unitData, views, layoutType);
        }

        // The animated layout hands the GIF path to AnimatedNotification, which builds the banner
        // and notification through the owner's fields.
        if (layoutType.equals(animatedMsgKey)) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            BKUtilLogger.showDebugLog("bk_test", "remote views animated");
            String gifImagePath = activityDirPath + File.separator + imageName;
            // A path that leaves the package folder ends the method with nothing posted.
            if (!isInsideDir(new File(activityDirPath), new File(gifImagePath))) {
                BKUtilLogger.showErrorLog("bk_test", "image path outside package directory:" + imageName);
                return;
            }
            GifNotification ag = new AnimatedNotification(this, notificationManager);
            try {
                ag.showFromFile(gifImagePath, R.id.push_image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts a banner notification whose views were attached as contentView by
     * showEnhancedNotification, after wiring a tap on the image to EnhancedPushListener.
     */
    private void prepareBannerNotification(int notificationId, Notification notification, RemoteViews views) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
        String comet = pushBundle.getString("bk");
        buttonIntent.putExtra("notifId", notificationId);
        buttonIntent.putExtra("bundle", comet);
        buttonIntent.putExtra("appData", appData);
        buttonIntent.putExtra("action", "");
        // The request code is the notification id, so each notification keeps its own extras;
        // it matches the body intent of showEnhancedNotification, which carries the same extras.
        PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Changes the same RemoteViews object the notification already holds, so the click target
        // is present when notify runs below.
        views.setOnClickPendingIntent(R.id.push_image, pendingIntentSound);

        notificationManager.notify(notificationId, notification);

        BKUtilLogger.showDebugLog("bk_test", "prepareBannerNotification notify ");
    }

    /**
     * Fills button slot index 0 to 3 (button1 to button4): it makes the slot visible, sets its
     * label, and sets its icon when the image decodes. Any other index changes nothing. A missing
     * or outside-folder image leaves the layout's own image in place but still sets the text.
     */
    private void setActionButton(String buttonName, int index, RemoteViews views, String buttonImageName) {
        Bitmap btnIconBitmap = null;
        File fileBtn = new File(activityDirPath + File.separator + buttonImageName);
        if (isInsideDir(new File(activityDirPath), fileBtn) && fileBtn.exists()) {
            btnIconBitmap = BitmapFactory.decodeFile(fileBtn.getAbsolutePath());
        }

        switch (index) {
            case 0:
                views.setViewVisibility(R.id.button1_layout, View.VISIBLE);
                if (btnIconBitmap != null)
                    views.setImageViewBitmap(R.id.button1, btnIconBitmap);
                views.setTextViewText(R.id.button1_text, buttonName);
                break;
            case 1:
                views.setViewVisibility(R.id.button2_layout, View.VISIBLE);
                if (btnIconBitmap != null)
                    views.setImageViewBitmap(R.id.button2, btnIconBitmap);
                views.setTextViewText(R.id.button2_text, buttonName);
                break;
            case 2:
                views.setViewVisibility(R.id.button3_layout, View.VISIBLE);
                if (btnIconBitmap != null)
                    views.setImageViewBitmap(R.id.button3, btnIconBitmap);
                views.setTextViewText(R.id.button3_text, buttonName);
                break;
            case 3:
                views.setViewVisibility(R.id.button4_layout, View.VISIBLE);
                if (btnIconBitmap != null)
                    views.setImageViewBitmap(R.id.button4, btnIconBitmap);
                views.setTextViewText(R.id.button4_text, buttonName);
                break;
        }
    }

    /**
     * Completes a big-image notification by filling its header, wiring up to four action buttons
     * and the body tap, then posting it under notificationId. The button definitions come from the
     * unit's actionButtons array.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareGalleryNotification(JSONObject unit, int notificationId, Notification notification, RemoteViews views) {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), PushUtils.getAppIconResId(context));
        // Header text and icon are set on the expanded view itself, because this layout replaces
        // the platform's expanded content.
        views.setTextViewText(R.id.push_title_text, PushUtils.getNotificationTitle(pushBundle, context));
        views.setTextViewText(R.id.push_msg_text, alertText);
        views.setImageViewBitmap(R.id.app_icon_image, icon);

        String comet = pushBundle.getString("bk");
        // These two lists stay parallel: entry i holds the action and id of button slot i.
        List<String> buttonActions = new ArrayList<>();
        List<String> buttonIds = new ArrayList<>();

        try {
            // A JSONException from a missing field stops the loop; buttons already read stay
            // filled and get their click intents below.
            JSONArray jsonArray = unit.getJSONArray("actionButtons");

            for (int buttonCount = 0; buttonCount < jsonArray.length(); buttonCount++) {
                JSONObject jObject = jsonArray.getJSONObject(buttonCount);

                String buttonName = jObject.getString("buttonName");
                String buttonAction = jObject.getString("Action");
                String buttonImage = jObject.getString("imageName");
                String buttonId = jObject.getString("btnId");

                setActionButton(buttonName, buttonCount, views, buttonImage);
                buttonActions.add(buttonAction);
                buttonIds.add(buttonId);
                BKUtilLogger.showDebugLog("bk_test", "buttonName:" + buttonName + "  buttonAction" + buttonAction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each button uses its own request code (1000 + 4 * id + slot; the body uses the id), so their
        // PendingIntents stay distinct and their extras are not merged.
        if (buttonActions.size() > 0) {
            Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
            buttonIntent.putExtra("action", buttonActions.get(0));
            buttonIntent.putExtra("buttonId", buttonIds.get(0));
            BKUtilLogger.showDebugLog("bk_test", "buttonactionvalue:::::" + buttonActions.get(0));
            buttonIntent.putExtra("bundle", comet);
            // Button taps send an empty appData; only the body tap below carries the push's app
            // data.
            buttonIntent.putExtra("appData", "");
            buttonIntent.putExtra("notifId", notificationId);
            // For example, notification id 7 gives request codes 1028 to 1031 for the four
            // buttons, while the body keeps 7.
            PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, 1000 + notificationId * 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button1_layout, pendingIntentSound);
        }

        if (buttonActions.size() > 1) {
            Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
            buttonIntent.putExtra("action", buttonActions.get(1));
            buttonIntent.putExtra("buttonId", buttonIds.get(1));
            buttonIntent.putExtra("appData", "");
            buttonIntent.putExtra("bundle", comet);
            buttonIntent.putExtra("notifId", notificationId);
            PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, 1000 + notificationId * 4 + 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button2_layout, pendingIntentSound);
        }
        if (buttonActions.size() > 2) {
            Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
            buttonIntent.putExtra("action", buttonActions.get(2));
            buttonIntent.putExtra("buttonId", buttonIds.get(2));
            buttonIntent.putExtra("bundle", comet);
            buttonIntent.putExtra("appData", "");
            buttonIntent.putExtra("notifId", notificationId);

            PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, 1000 + notificationId * 4 + 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button3_layout, pendingIntentSound);
        }

        if (buttonActions.size() > 3) {
            Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
            buttonIntent.putExtra("action", buttonActions.get(3));
            buttonIntent.putExtra("buttonId", buttonIds.get(3));
            buttonIntent.putExtra("bundle", comet);
            buttonIntent.putExtra("appData", "");
            buttonIntent.putExtra("notifId", notificationId);

            PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, 1000 + notificationId * 4 + 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.button4_layout, pendingIntentSound);
        }

        // The body intent uses request code notificationId with the same extras as the content
        // intent from showEnhancedNotification, so both resolve to one PendingIntent.
        Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
        buttonIntent.putExtra("notifId", notificationId);
        buttonIntent.putExtra("bundle", comet);
        buttonIntent.putExtra("appData", appData);
        buttonIntent.putExtra("action", "");
        PendingIntent pendingIntentSound = PendingIntent.getBroadcast(context, notificationId, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.push_image, pendingIntentSound);
        // Taps anywhere on the layout, not only the image, open the push through the listener.
        views.setOnClickPendingIntent(R.id.main_push_layout, pendingIntentSound);

        notificationManager.notify(notificationId, notification);
        BKUtilLogger.showDebugLog("bk_test", "prepare Gallery Notification notify ");

    }

    /**
     * Posts a plain text notification under a fresh id, using the given bundle for title, sound
     * and icon keys. mIcon, when non-null, becomes the large icon; otherwise the app icon is used.
     */
    public void showSimpleNotification(Bundle newIntent, Context context, Bitmap mIcon) {
        /** Creating an intent to receive notification action. */
        context = context.getApplicationContext();
        BKUtilLogger.showDebugLog("bk_test", "entered notify");
        // The passed context is replaced by the application context before this point, so the
        // system service and all PendingIntents are tied to the application.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        int id = PushUtils.generateNotificationId();
        Intent notificationIntent = new Intent(context, EnhancedPushListener.class);
        String comet = newIntent.getString("bk");
        String sound = newIntent.getString("sound");
        notificationIntent.putExtra("appData", appData);
        notificationIntent.putExtra("action", "");
        notificationIntent.putExtra("bundle", comet);
        notificationIntent.putExtra("notifId", id);

        // The request code is the notification id, so a newer notification does not replace the
        // extras seen by an older one's tap.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /** Creating the notification. */
        Bitmap largeIcon;
        // A null icon is how downloadEnhancedPushPackage asks for the app icon.
        if (mIcon == null)
            largeIcon = BitmapFactory.decodeResource(context.getResources(), PushUtils.getAppIconResId(context));
        else
            // set Large Bitmap
            largeIcon = mIcon;
        // Uses the framework Notification.Builder; the small icon is set per level below, before
        // build.
        Notification.Builder builder = new Notification.Builder(context)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(PushUtils.getNotificationTitle(newIntent, context))
                .setContentText(alertText)
                .setSound(getSoundUri(sound, context))
                .setDeleteIntent(PushUtils.createDeleteIntent("", id, context)).setOngoing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
            // BigTextStyle lets the expanded notification show the whole alert instead of a single
            // truncated line.
            Notification.BigTextStyle s = new Notification.BigTextStyle();
            s.bigText(alertText);
            builder.setStyle(s);
            if (newIntent.containsKey("lollipopNotificationSmallIcon")) {
                builder.setSmallIcon(newIntent.getInt("lollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(context));
            }

            if (newIntent.containsKey("notificationSmallIconBgColor")) {
                builder.setColor(newIntent.getInt("notificationSmallIconBgColor"));
            }
        } else {
            if (newIntent.containsKey("belowLollipopNotificationSmallIcon")) {
                builder.setSmallIcon(newIntent.getInt("belowLollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(context));
            }
        }
        Notification notification = null;
        // Before Jelly Bean the framework builder offers only getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(id, notification);

        BKUtilLogger.showDebugLog("bk_test", "prepare simple Notification notify " + id + context.getPackageName());
    }

    /**
     * Entry point for a rich push: json names the package folder and packageUrl the zip to fetch.
     * When both are empty it falls back to a plain text notification.
     */
    public void downloadEnhancedPushPackage(String json, String packageUrl) {
        BKUtilLogger.showDebugLog("bk_test", "downloadEnhancedPushPackageNew  :: appStatus::");
        if (json.isEmpty() && packageUrl.isEmpty()) {
            showSimpleNotification(pushBundle, context, null);
        } else {
            String bkenhancedPushDir = PushUtils.getStorageDirectory(context) + File.separator + "bkEnhancedPush";
            File bkDir = new File(bkenhancedPushDir);
            if (!bkDir.exists()) {
                boolean fileMakeStatus = bkDir.mkdirs();
                BKUtilLogger.showErrorLog("bk_test", "file directory status:::" + fileMakeStatus);
            }

            // The folder name comes from the push, so it is checked before use. A name that
            // resolves outside bkEnhancedPush gets the plain notification instead.
            if (!isInsideDir(bkDir, new File(bkenhancedPushDir + File.separator + json))) {
                BKUtilLogger.showErrorLog("bk_test", "package path outside push directory:" + json);
                showSimpleNotification(pushBundle, context, null);
                return;
            }
            // Stored per instance because buildFromJsonFile, possibly running later on the
            // download thread, builds every path from it.
            activityDirPath = bkenhancedPushDir + File.separator + json;
            BKUtilLogger.showErrorLog("bk_test", "activityDirpath:" + activityDirPath);
            String imageZipFileName = activityDirPath + ".zip";
            File activityDir = new File(activityDirPath);
            // An existing folder is treated as an already-downloaded package and used without
            // fetching again.
            if (activityDir.exists() && activityDir.isDirectory()) {
                buildFromJsonFile();
            } else {
                // The zip is saved as the folder path plus ".zip" and extracted into
                // bkEnhancedPush/. buildFromJsonFile then looks for json.txt in
                // bkEnhancedPush/<json>, so it finds it only if the archive unpacks into that
                // folder.
                PushPackageDownloadTask task = new PushPackageDownloadTask(this, packageUrl, imageZipFileName, bkenhancedPushDir + File.separator, json, "json.txt");
                // The thread is named after the folder; buildFromJsonFile then runs on this
                // thread, not the caller's.
                new Thread(task, json).start();
            }

        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The added
     * separator stops a sibling prefix from passing: with base /d/push, the path /d/pushx/a fails
     * while /d/push/a passes. The base itself also passes.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the common notification (fresh id, body tap to EnhancedPushListener, title, text,
     * sound, icons), attaches views by layout type, and lets the matching prepare method post it.
     */
    @SuppressLint("NewApi")
    public void showEnhancedNotification(JSONObject unit, RemoteViews views, String layoutType) {
        Intent buttonIntent = new Intent(context, EnhancedPushListener.class);
        int id = PushUtils.generateNotificationId();
        String comet = pushBundle.getString("bk");
        String sound = pushBundle.getString("sound");

        buttonIntent.putExtra("appData", appData);
        buttonIntent.putExtra("action", "");
        buttonIntent.putExtra("bundle", comet);
        buttonIntent.putExtra("notifId", id);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        /** Creating the notification. */
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), PushUtils.getAppIconResId(context));
        // The small icon set here is replaced by the per-level setSmallIcon calls below.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(PushUtils.getAppIconResId(context), 3)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(PushUtils.getNotificationTitle(pushBundle, context))
                .setContentText(alertText)
                .setSound(getSoundUri(sound, context))
                .setDeleteIntent(PushUtils.createDeleteIntent("", id, context)).setOngoing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(Notification.CATEGORY_MESSAGE);
            if (pushBundle.containsKey("lollipopNotificationSmallIcon")) {
                builder.setSmallIcon(pushBundle.getInt("lollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(context));
            }

            if (pushBundle.containsKey("notificationSmallIconBgColor")) {
                builder.setColor(pushBundle.getInt("notificationSmallIconBgColor"));
            }
        } else {
            if (pushBundle.containsKey("belowLollipopNotificationSmallIcon")) {
                builder.setSmallIcon(pushBundle.getInt("belowLollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(context));
            }
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // views is attached before the prepare methods add click intents. The field refers to the
        // same RemoteViews object, so those later changes are in place when notify posts it.
        // Layout types other than big-image and banner post nothing here.
        if (layoutType.equals(bigImageKey)) {
            // Big-image views go into the expanded view; banner views replace the collapsed
            // content view.
            notification.bigContentView = views;
            prepareGalleryNotification(unit, id, notification, views);
        } else if (layoutType.equals(bannerKey)) {

            notification.contentView = views;
            prepareBannerNotification(id, notification, views);
        }
    }

    /**
     * Downloads a zip from source to target, unpacks it into extractDir and deletes the zip.
     * Subclasses are told the outcome through onExtracted or onFailed.
     */
    abstract static class BaseZipDownloadTask extends FileDownloader implements FileDownloader.DownloadListener {

        private String extractDir;
        private String folderName;
        private String jsonFileName;

        public BaseZipDownloadTask(String source, String target, String extractDir, String folder, String jsonFileName) {
            super(source, target);
            this.extractDir = extractDir;
            folderName = folder;
            this.jsonFileName = jsonFileName;
            // Registers itself, so the download callbacks below are where the outcome is decided.
            setDownloadListener(this);
        }

        @Override
        public void onDownloadError(Exception e) {
            BKUtilLogger.showErrorLog("bk_test", "onDownload onError =" + e.getLocalizedMessage());
            onFailed();
        }

        @Override
        public void onDownloadProgress(String uri, int downloaded, int rate) {
            BKUtilLogger.showErrorLog("bk_test", "onDownloadProgress: downloaded=" + downloaded + " contentLen=" + rate);
        }

        /**
         * Called with the local zip path; extraction happens on the calling thread before
         * onExtracted.
         */
        @Override
        public void onDownloadCompleted(String fileUri, String filePath) {
            BKUtilLogger.showErrorLog("bk_test", "onDownloadCompleted");
            try {
                ZipInputStream zin = new ZipInputStream(new FileInputStream(filePath));
                ZipExtractor.extractZip(zin, extractDir);
                // Deleting the zip file
                new File(filePath).delete();
                // onExtracted runs only after the whole archive is extracted and the zip removed.
                onExtracted();
            } catch (IOException e) {
                e.printStackTrace();
                onFailed();
            }
            BKUtilLogger.showErrorLog("bk_test", "ZipDownloaderTask completed");
        }

        public abstract void onFailed();

        public abstract void onExtracted();

        @Override
        public void onDownloadStarted(String uri, boolean resumed) {
            BKUtilLogger.showErrorLog("bk_test", "onDownloadStarted");
        }
    }
}
