package com.quadavan.enhancedpush;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Updates a GifNotification from the animation thread by placing each frame's bitmap in the
 * owner's RemoteViews.
 */
class NotificationFrameUpdater extends AnimationThread {

    final GifNotification owner;
    final int imageViewId;

    NotificationFrameUpdater(GifNotification owner, GifDecoder decoder, int imageViewId) {
        super(decoder);
        this.owner = owner;
        this.imageViewId = imageViewId;
    }

    @Override
    protected void onFrameUpdate(int frameIndex, final Bitmap bitmap, final int delay, int frames) {
        Log.d("GifNotification", "updateFrame() called with: " +
                "frameIndex = [" + frameIndex + "], " +
                "delay = [" + delay + "], " +
                "frameCount = [" + frames + "]");
        // Re-posting under the same id replaces the shown notification, which makes the new frame
        // visible.
        owner.remoteViews.setImageViewBitmap(imageViewId, bitmap);
        owner.notificationManager.notify(owner.notificationId, owner.notification);
    }
}
