/*
 * Builds the system notification for an animated push, supplying the RemoteViews layout and the
 * Notification that wraps it to its GifNotification base. Every value comes from the
 * EnhancedPushNotification owner: the push bundle for title, sound, key and icon overrides, plus
 * the alert text, app data and layout name. Taps on the image or the body both broadcast to
 * AnimatedLayoutListener with the notification id. The builder setup then splits by platform
 * level, mainly in how the small icon is chosen.
 */
package com.quadavan.enhancedpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.quadavan.R;

class AnimatedNotification extends GifNotification {
    /**
     * Source of the context, push bundle, alert text, app data and sound lookup used while
     * building.
     */
    final EnhancedPushNotification owner;

    AnimatedNotification(EnhancedPushNotification enhancedPushNotification, NotificationManager notificationManager) {
        super(notificationManager);
        owner = enhancedPushNotification;
    }

    @Override
    protected Notification buildNotification(RemoteViews views, int id) {

        // The bundle title is used only when the key is present and its value is non-empty;
        // otherwise the fixed default stays.
        String title = "AcmePush";
        if (owner.pushBundle.containsKey("title") && !TextUtils.isEmpty(owner.pushBundle.getString("title"))) {
            title = owner.pushBundle.getString("title");
        }
        String sound = owner.pushBundle.getString("sound");
        // The "bk" value is forwarded unchanged as the "bundle" extra so the listener can tell
        // which push was tapped.
        String comet = owner.pushBundle.getString("bk");
        Intent buttonIntent = new Intent(owner.context, AnimatedLayoutListener.class);
        buttonIntent.putExtra("action", "");
        buttonIntent.putExtra("bundle", comet);
        buttonIntent.putExtra("appData", owner.appData);
        // Carries the owner's animated layout name, so the listener can tell this tap came from an
        // animated notification.
        buttonIntent.putExtra("layoutType", owner.animatedMsgKey);
        buttonIntent.putExtra("notificationId", id);
        // The request code is the notification id, so each animated notification keeps its
        // own extras.
        PendingIntent pendingIntentSound = PendingIntent.getBroadcast(owner.context, id, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The image view inside the banner layout gets the same broadcast as the notification
        // body.
        views.setOnClickPendingIntent(R.id.push_image, pendingIntentSound);

        Bitmap icon = BitmapFactory.decodeResource(owner.context.getResources(), PushUtils.getAppIconResId(owner.context));


        // A tap on the body goes to AnimatedLayoutListener too, which stops the animation.
        PendingIntent intent = pendingIntentSound;

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(owner.context);
        // From Lollipop on, the small icon can come from the "lollipopNotificationSmallIcon" key
        // and the accent colour from "notificationSmallIconBgColor". Older levels read
        // "belowLollipopNotificationSmallIcon" instead and set no colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(intent)
                    .setContentTitle(title).setContent(views)
                    .setContentText(owner.alertText).setWhen(0)
                    .setSound(owner.getSoundUri(sound, owner.context))
                    .setDeleteIntent(PushUtils.createGifDeleteIntent("gifDelete", id, owner.context)).setPriority(Notification.PRIORITY_HIGH);
            // The bundle holds a drawable resource id here, not a name; without the key the app
            // icon is used.
            if (owner.pushBundle.containsKey("lollipopNotificationSmallIcon")) {
                builder.setSmallIcon(owner.pushBundle.getInt("lollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(owner.context));
            }

            if (owner.pushBundle.containsKey("notificationSmallIconBgColor")) {
                builder.setColor(owner.pushBundle.getInt("notificationSmallIconBgColor"));
            }

            notification = builder.build();
        } else {
            builder.setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(intent)
                    .setContentTitle(title).setContent(views)
                    .setContentText(owner.alertText).setWhen(0)
                    .setSmallIcon(PushUtils.getAppIconResId(owner.context))
                    .setSound(owner.getSoundUri(sound, owner.context))
                    .setDeleteIntent(PushUtils.createGifDeleteIntent("gifDelete", id, owner.context)).setPriority(Notification.PRIORITY_HIGH);
            notification = builder.build();
            // A later setSmallIcon replaces the one set in the chain above, so the bundle icon
            // wins when present.
            if (owner.pushBundle.containsKey("belowLollipopNotificationSmallIcon")) {
                builder.setSmallIcon(owner.pushBundle.getInt("belowLollipopNotificationSmallIcon"));
            } else {
                builder.setSmallIcon(PushUtils.getAppIconResId(owner.context));
            }
            notification = builder.build();
        }

        return notification;


    }

    @Override
    protected RemoteViews createRemoteViews() {
        // Uses the same banner layout as banner pushes, which is where the push_image view
        // targeted above lives.
        return new RemoteViews(owner.context.getPackageName(), R.layout.push_banner_layout);
    }

}
