/*
 * Star rating bar that can show a partly filled star, with stars placed side by side and no gap.
 * Items wholly below the rating use the rated bitmap. The item the rating falls inside is split
 * between the rated and unrated bitmaps, and the rest use the unrated one.
 */
package com.quadavan.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BKUIRatingBar extends BKUIAbsRatingBar {
    private Bitmap unratedBitmap, ratedBitmap;


    public BKUIRatingBar(Context context, Bitmap selectedEmoji, Bitmap unselectedEmoji) {
        super(context);
        ratedBitmap = selectedEmoji;
        unratedBitmap = unselectedEmoji;
        // Both rects are allocated once here and reset on each draw, so drawing creates no new
        // rects.
        sourceRect = new Rect(0, 0, ratedBitmap.getWidth(), ratedBitmap.getHeight());
        destRect = new Rect(sourceRect);
    }

    private Bitmap getRatedStar() {
        return ratedBitmap;
    }

    @Override
    protected void drawRatingItem(Canvas canvas, int resId, float rating) {
        Paint p = null;
        Bitmap bitmap = null;
        bitmap = getRatedStar();
        // Example with rating 2.5 and 100px stars: items 0 and 1 pass this test. Item 2 has
        // remaining 0.5 and is split into 50px rated and 50px unrated at x=200. Items 3 and 4 fall
        // to the unrated branch.
        if (resId + 1 < rating) {
            canvas.drawBitmap(bitmap, resId * bitmap.getWidth(), 0, p);
        } else {
            float remaining = rating - resId;
            if (remaining > 0 && remaining <= 1) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A whole rating from touch gives remaining 1 for its last star, so w is the full
                // width and only the rated part is drawn.
                int w = (int) (remaining * bitmap.getWidth());
                int w2 = width - w;
                // Offsets use the rated bitmap's width here and the unrated bitmap's width
                // elsewhere, so both bitmaps should share a size.
                int offset = width * resId;
                if (w > 0) {
                    sourceRect.set(0, 0, w, bitmap.getHeight());
                    destRect.set(offset, 0, offset + w, bitmap.getHeight());
                    canvas.drawBitmap(bitmap, sourceRect, destRect, p);
                }

                if (w2 > 0) {
                    sourceRect.set(w, 0, w + w2, unratedBitmap.getHeight());
                    destRect.set(offset + w, 0, w + offset + w2, unratedBitmap.getHeight());
                    canvas.drawBitmap(unratedBitmap, sourceRect, destRect, p);
                }
            } else {
                canvas.drawBitmap(unratedBitmap, unratedBitmap.getWidth() * resId, 0, p);
            }
        }
    }

    @Override
    protected int getRatingDrawableWidth() {
        return unratedBitmap.getWidth();
    }

    @Override
    protected int getRatingDrawableHeight() {
        return unratedBitmap.getHeight();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getRatingDrawableWidth() * 5;
        final int h = getRatingDrawableHeight();
            setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0),
                    resolveSizeAndState(h, heightMeasureSpec, 0));
    }
}
