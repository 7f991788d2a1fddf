/*
 * Scales a bitmap to a target size with filtering, either cropping the source to the target's
 * aspect ratio or shrinking the output to keep the source's ratio. scaleBitmap asks
 * calculateCropRect for the source region and calculateFitRect for the output size, then draws one
 * into the other on a new canvas. Each mode changes only one of the two rectangles; the other
 * stays full size.
 */
package com.quadavan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Used to scale a bitmap with higher quality, allowing for cropping the bitmap to maintain the given width/height ratio
 */
public class BitmapScaler {

    public enum ScaleMode {
        CROP, FIT
    }

    public static Bitmap scaleBitmap(final Bitmap originalBitmap, int width, int height, ScaleMode mode) {

        Rect srcRect = calculateCropRect(originalBitmap.getWidth(), originalBitmap.getHeight(), width, height, mode);
        Rect dstRect = calculateFitRect(originalBitmap.getWidth(), originalBitmap.getHeight(), width, height, mode);

        Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, giving smoother results than
        // nearest-pixel sampling when scaling.
        canvas.drawBitmap(originalBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    public static Rect calculateCropRect(int imgWidth, int imgHeight, int dstWidth, int dstHeight, ScaleMode mode) {

        Rect translatedRect;

        if (mode == ScaleMode.CROP) {
            float dstAspRatio = (float) dstWidth / (float) dstHeight;
            float imgAspRatio = (float) imgWidth / (float) imgHeight;
            // Example: a 400x200 image into 100x100 has ratio 2 against 1, so translatedX is 200,
            // xOffset is 100 and the source region runs from 100,0 to 300,200, the centred square.
            if(imgAspRatio > dstAspRatio) {
                // cropping on x
                int translatedX = (int) (imgHeight * dstAspRatio);
                int xOffset = (imgWidth - translatedX) / 2;
                translatedRect = new Rect(xOffset, 0, translatedX + xOffset, imgHeight);

            } else {
                // cropping on y
                int translatedY = (int) (imgWidth / dstAspRatio);
                int yOffset = (imgHeight - translatedY) / 2;
                translatedRect = new Rect(0, yOffset, imgWidth, translatedY + yOffset);
            }
        } else {
            // In FIT mode the whole image is the source.
            translatedRect = new Rect(0, 0, imgWidth, imgHeight);
        }
        return translatedRect;
    }

    public static Rect calculateFitRect(int imgWidth, int imgHeight, int dstWidth, int dstHeight, ScaleMode mode) {

        Rect translatedRect;

        if (mode == ScaleMode.FIT) {
            float dstAspRatio = (float) dstWidth / (float) dstHeight;
            float imgAspRatio = (float) imgWidth / (float) imgHeight;
            // Example: a 400x200 image into 100x100 gives translatedY = 100 / 2 = 50, so the
            // output bitmap is 100x50 and the image keeps its 2:1 shape.
            if(imgAspRatio > dstAspRatio) {
                // wide image - match dst width effectively
                int translatedY = (int) (dstWidth / imgAspRatio);
                translatedRect = new Rect(0, 0, dstWidth, translatedY);

            } else {
                // tall image - match dst height effectively
                int translatedX = (int) (imgAspRatio * dstHeight);
                translatedRect = new Rect(0, 0, translatedX, dstHeight);
            }
        } else {
            // In CROP mode the output is exactly the requested size.
            translatedRect = new Rect(0, 0, dstWidth, dstHeight);
        }
        return translatedRect;
    }
}
