/*
 * Handles incoming push messages on the IntentService worker thread and turns them into system
 * notifications. For data messages, onHandleIntent picks a path by which extras key is present. An
 * Alert-plus-title payload goes to the SDK-built notification, which authenticates first if no SDK
 * instance exists. A GCMmessage JSON payload is parsed and routed by event type to the normal,
 * emergency or promotional builders, and a GCMGroupChallangeMessage payload produces a challenge
 * notification and starts the sync service. The builders share mNotificationManager, which
 * onHandleIntent sets first, and they all get their click action from buildPendingIntent.
 */
package com.fentadex.nutrifi.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.quadavan.QuadaVan;
import com.quadavan.utils.BKUtilLogger;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.AnimationActivity;
import com.fentadex.nutrifi.AppointmentListActivity;
import com.fentadex.nutrifi.EmergencyForumActivity;
import com.fentadex.nutrifi.TodayPrescriptionActivity;
import com.fentadex.nutrifi.MyUploadReportsActivity;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.upshot.AuthenticateUpshot;
import com.fentadex.nutrifi.upshot.UpshotAuthCallback;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.GCMGroupChallangeMessageVO;
import com.fentadex.nutrifi.vo.GcmMessageVO;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GcmIntentService extends IntentService {
    /**
     * Together with TITLE, marks a payload for the SDK path; both keys must be present.
     */
    private final String ALERT_KEY = "Alert";
    private final String TITLE = "title";
    /**
     * Assigned at the start of each onHandleIntent call, before any builder method uses it.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // The name is given to the IntentService worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String messageType = gcm.getMessageType(intent);

        Log.i("GCM Demo", "Received: " + messageType);

        // An empty bundle skips all handling but still reaches completeWakefulIntent at the end.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {


                try {
                    Log.i("GCM Demo", "Received: " + extras.toString());

                    // The key checks run in this order, so a bundle that has Alert and title goes
                    // to the SDK path even if it also carries GCMmessage.
                    if (extras.containsKey(ALERT_KEY) && extras.containsKey(TITLE)) {
                        String message = extras.getString(ALERT_KEY);
                        String bkKey = extras.getString("bk");
                        String title = extras.getString(TITLE);
                        sendBKNotification(getApplicationContext(), message, title, extras);
                    } else if (extras.containsKey("GCMmessage")) {
                        String msg = extras.getString("GCMmessage");
                        if (!TextUtils.isEmpty(msg)) {
                            Gson gson = AppUtil.getGson();
                            // Gson parses the JSON string into the value object; malformed JSON
                            // throws JsonParseException, caught below, so no notification is
                            // posted for that message.
                            Type objectType = new TypeToken<GcmMessageVO>() {
                            }.getType();
                            GcmMessageVO gcmMessageVO = gson.fromJson(msg, objectType);
                            if (gcmMessageVO != null) {
                                Log.d("GCM Demo", "GCM event type : " + gcmMessageVO.getEventType());
                                // Event types are compared with string resources, so routing
                                // follows the resource values; an event type that matches none of
                                // them posts nothing.
                                if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_promotion))) {
                                    Log.d("GCM Demo", "GCM event  : A");
                                    //Promotions
                                    sendPromotionalNotification(gcmMessageVO);
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_emergency))) {
                                    //Notifications that needs immediate action such as talk/read
                                    Intent resultIntent = new Intent(this, EmergencyForumActivity.class);
                                    // Emergency messages open the forum screen, show the short
                                    // text and use notification id 2.
                                    sendEmergencyNotification(gcmMessageVO, resultIntent);
                                    Log.d("GCM Demo", "GCM event  : B");
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_appointment))) {
                                    //Notifications that are related to an Appointment
                                    Log.d("GCM Demo", "GCM event  : C");

                                    // Appointment messages go through the normal builder and so
                                    // share notification id 1 with QA and record-comment messages.
                                    Intent resultIntent = new Intent(this, AppointmentListActivity.class);
                                    sendNormalNotification(gcmMessageVO, resultIntent);
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_invitation))) {
                                    //Notifications that are related to invites and referrals
                                    Log.d("GCM Demo", "GCM event  : D");
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_type_QA))) {
                                    //Notifications that are related to communication of messages
                                    Intent resultIntent = new Intent(this, EmergencyForumActivity.class);
                                    // QA messages open the same forum activity as emergencies, but
                                    // as a normal notification with the long text under id 1.
                                    sendNormalNotification(gcmMessageVO, resultIntent);
                                    Log.d("GCM Demo", "GCM event  : E");
                                } else if (TextUtils.equals(gcmMessageVO.getEventType(), getString(R.string.nt_event_record_comment))) {
                                    // Notifications related to comments on uploaded records
                                    Intent resultIntent = new Intent(this, MyUploadReportsActivity.class);
                                    // Comments on uploaded records open the reports screen, again
                                    // under id 1.
                                    sendNormalNotification(gcmMessageVO, resultIntent);
                                    Log.d("GCM Demo", "GCM event  : F");
                                }
                            }
                        }
                    }else if (extras.containsKey("GCMGroupChallangeMessage")) {
                        String msg = extras.getString("GCMGroupChallangeMessage");
                        if (!TextUtils.isEmpty(msg)) {
                            Gson gson = AppUtil.getGson();
                            Type objectType = new TypeToken<GCMGroupChallangeMessageVO>() {
                            }.getType();
                            GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO = gson.fromJson(msg, objectType);
                            if (gcmGroupChallangeMessageVO != null) {
                                // Only the challenges event type is acted on for this payload;
                                // other types are ignored.
                                if (TextUtils.equals(gcmGroupChallangeMessageVO.getGcmMessageVO().getEventType(), getString(R.string.nt_event_type_challenges))) {
                                    //Challenges Notification
                                    Intent resultIntent = new Intent(this, AnimationActivity.class);
                                    // The whole parsed message is converted back to JSON and put
                                    // into the click intent under the key it arrived with, so
                                    // AnimationActivity can read it when the user taps.
                                    resultIntent.putExtra("GCMGroupChallangeMessage", AppUtil.convertToJsonString(gcmGroupChallangeMessageVO));
                                    sendChallengesNotification(gcmGroupChallangeMessageVO, resultIntent);
                                    Log.d("GCM Demo", "GCM event  : E");
                                    // A sync with the app action is started each time a challenge
                                    // notification is posted.
                                    Intent mServiceIntent = new Intent(getApplicationContext(), NutrifiSyncService.class);
                                    mServiceIntent.setAction("com.fentadex.nutrifi.services.action.app");
                                    startService(mServiceIntent);
                                }
                            }
                        }
                    }
                } catch (JsonParseException e) {
                    // Only Gson parse errors are caught here; the message is logged and dropped.
                    Log.e("GCM Demo", "Exception Parsing Response VO : " + e.getMessage());
                }

                Log.i("GCM Demo", "Completed work @ " + SystemClock.elapsedRealtime());
            }
        }

        // Hands the intent back to GcmBroadcastReceiver so it can release the wake lock it took
        // for this delivery.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Normal notifications share id 1 and request code 0, so a newer one replaces the one on
     * screen: an appointment message followed by a QA message leaves only the QA notification,
     * which opens the forum.
     */
    private void sendNormalNotification(GcmMessageVO gcmMessageVO, Intent intent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(gcmMessageVO.getTitle());
        mBuilder.setContentText(gcmMessageVO.getTextLong());

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        mBuilder.setLargeIcon(bm);

        mBuilder.setContentIntent(buildPendingIntent(intent, 0));

        mNotificationManager.notify(1, mBuilder.build());
    }
    /**
     * The organisation id, cast to int, is used as both notification id and request code, so each
     * organisation keeps its own notification and its own AnimationActivity extras, and a repeat
     * from the same organisation replaces them. The cast keeps the low 32 bits, so 4294967297
     * becomes 1.
     */
    private void sendChallengesNotification(GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO, Intent intent) {
        GcmMessageVO gcmMessageVO = gcmGroupChallangeMessageVO.getGcmMessageVO();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.challenge_notification);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(gcmMessageVO.getTitle());
        mBuilder.setContentText(gcmMessageVO.getTextLong());

        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        mBuilder.setLargeIcon(bm);

        mBuilder.setContentIntent(buildPendingIntent(intent, (int) gcmGroupChallangeMessageVO.getOrgId()));

        mNotificationManager.notify((int)gcmGroupChallangeMessageVO.getOrgId(), mBuilder.build());
    }

    /**
     * Uses the short text, unlike the normal builder, and the fixed id 2, so one emergency
     * notification is shown at a time.
     */
    private void sendEmergencyNotification(GcmMessageVO gcmMessageVO, Intent intent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(gcmMessageVO.getTitle());
        mBuilder.setContentText(gcmMessageVO.getTextShort());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        mBuilder.setLargeIcon(bm);

        mBuilder.setContentIntent(buildPendingIntent(intent, 0));

        mNotificationManager.notify(2, mBuilder.build());
    }

    /**
     * Every notification path gets its click action here. Intents that differ only in extras count
     * as the same intent, so the request code is what keeps them apart, as the challenge path
     * relies on.
     */
    private PendingIntent buildPendingIntent(Intent intent, int requestCode) {
        // Intents under the same request code share one PendingIntent, whose extras the newest
        // notification replaces.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return resultPendingIntent;

    }

    /**
     * The image is fetched only when a URL is set and the device is online; otherwise the
     * notification is posted at once without a picture.
     */
    private void sendPromotionalNotification(GcmMessageVO gcmMessageVO) {

        if (!TextUtils.isEmpty(gcmMessageVO.getImageUrl()) && AppUtil.isOnline(getApplicationContext())) {
            downloadImageAndShowNotification(gcmMessageVO);
        } else {
            sendPromotionalNotification(gcmMessageVO, null);
        }

    }

    /**
     * The style depends on what is available: a downloaded bitmap gives the big-picture style with
     * the long text as summary; otherwise a non-empty long text gives the expandable text style
     * with the short text as summary; otherwise only the title and short text show.
     */
    private void sendPromotionalNotification(GcmMessageVO gcmMessageVO, Bitmap bitmap) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(gcmMessageVO.getTitle());
        mBuilder.setContentText(gcmMessageVO.getTextShort());
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.mipmap.launcher_icon);
        mBuilder.setLargeIcon(bm);

        if (bitmap != null) {

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            // The launcher icon is also used as the large icon in the expanded picture view.
            bigPictureStyle.bigLargeIcon(bm);
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(gcmMessageVO.getTitle());
            bigPictureStyle.setSummaryText(gcmMessageVO.getTextLong());
            mBuilder.setStyle(bigPictureStyle);
        } else if (!TextUtils.isEmpty(gcmMessageVO.getTextLong())) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(gcmMessageVO.getTitle());
            bigTextStyle.setSummaryText(gcmMessageVO.getTextShort());
            bigTextStyle.bigText(gcmMessageVO.getTextLong());
            // setBuilder ties the style to this builder; setStyle on the next line ties them from
            // the builder side as well.
            bigTextStyle.setBuilder(mBuilder);
            mBuilder.setStyle(bigTextStyle);
        }

        Intent intent;

        // A valid click URL opens in a viewer through ACTION_VIEW; anything else falls back to
        // the dashboard (TodayPrescriptionActivity).
        if (!TextUtils.isEmpty(gcmMessageVO.getOnClickUrl()) && URLUtil.isValidUrl(gcmMessageVO.getOnClickUrl())) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(gcmMessageVO.getOnClickUrl()));

        } else {
            intent = new Intent(this, TodayPrescriptionActivity.class);

        }
        mBuilder.setContentIntent(buildPendingIntent(intent, 0));
        Log.d("GCM Demo", "GCM event  : A2");
        // All promotions share id 3, so each new promotion replaces the previous one.
        mNotificationManager.notify(3, mBuilder.build());


    }

    /**
     * The download runs asynchronously, so the notification is posted from a Volley callback after
     * onHandleIntent has moved on. Both listeners post it, the error listener without a picture,
     * and each stops the queue.
     */
    private void downloadImageAndShowNotification(final GcmMessageVO gcmMessageVO) {
        String url = gcmMessageVO.getImageUrl();

        // A separate queue is created for each download and stopped once its single request has
        // been answered.
        final RequestQueue rq = Volley.newRequestQueue(getApplicationContext());

        // Volley scales the decoded image to fit within 512 by 256 pixels, keeping its aspect
        // ratio; the null config leaves the bitmap format to the decoder default.
        ImageRequest ir = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                sendPromotionalNotification(gcmMessageVO, bitmap);
                rq.stop();
            }
        }, 512, 256, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("GCM Demo", "GCM event  : failed to download image");
                sendPromotionalNotification(gcmMessageVO, null);
                rq.stop();

            }
        });

        rq.add(ir);


    }

    /**
     * context and extras are final because the authentication callback below captures them.
     */
    private void sendBKNotification(final Context context, String msg, String title,
                                    final Bundle extras) {
        Log.e("push sendNotification", extras.toString());
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        // Without a ready QuadaVan instance, authentication runs first and the notification is
        // built from its callback only if that succeeds.
        if (bkInstance != null) {
            buildBkNotification(context, extras);
        } else {
            new AuthenticateUpshot(context, new UpshotAuthCallback() {
                @Override
                public void onBKAuthneticationDone(boolean status) {
                    if (status) {
                        buildBkNotification(context, extras);
                    } else {
                        BKUtilLogger.showErrorLog("bk_test", "push notify auth status" + status);
                    }
                }
            });
        }


    }

    /**
     * Reads the SDK instance again because on the callback path it was null when
     * sendBKNotification checked it; if it is still null, only an error is logged.
     */
    private void buildBkNotification(Context context, final Bundle extras) {
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        // The small icon id is put into the same extras bundle that was received, before it is
        // handed to QuadaVan.
        extras.putInt("lollipopNotificationSmallIcon", R.drawable.notification_nutrifi_logo_small);
        if (bkInstance != null) {
            bkInstance.buildEnhancedPushNotification(context, extras, true);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "push notify auth status buildBkNotification");
        }
    }


}
