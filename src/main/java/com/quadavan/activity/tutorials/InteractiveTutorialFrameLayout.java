/*
 * Custom view that shades the parts of its drawing area outside a target rectangle with a
 * translucent blue fill, leaving the target uncovered. The constructor stores the target's edges,
 * moving its top up by the status bar height so that the screen position maps into the view's
 * coordinates. onDraw then compares those edges with the view's drawing rect and picks one of
 * three band layouts: target on the bottom edge, on the top edge, or anywhere else. Each band is
 * drawn only when it has positive width and height. Optional text is drawn last in a fixed style.
 */
package com.quadavan.activity.tutorials;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.quadavan.utils.BKUtilLogger;

public class InteractiveTutorialFrameLayout extends View {
    private int bottom;
    private int height;
    private int left;
    private Paint paint = new Paint();
    private int right;
    private String text;
    private int textX;
    private int textY;
    private int top;
    private int width;

    /**
     * left and top are screen positions. right and bottom come from adding width and height to the
     * adjusted left and top.
     */
    public InteractiveTutorialFrameLayout(Context context, int width, int height, int left, int top) {
        super(context);
        this.width = width;
        this.height = height;
        this.left = left;
        this.right = left + width;
        // For example, with top 300 and a 72 px status bar, the stored top is 228 and bottom is
        // 228 + height. With top 50, 50 − 72 is negative, so the original 50 is kept.
        this.top = top - getStatusBarHeight();
        if (this.top < 0) {
            this.top = top;
        }
        this.bottom = this.top + height;
    }

    /**
     * Looks up the platform dimension resource named status_bar_height and returns its size in
     * pixels, or 0 when getIdentifier finds no such resource and returns 0.
     */
    public int getStatusBarHeight() {
        int i = 0;
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            i = getResources().getDimensionPixelSize(identifier);
        }
        BKUtilLogger.showErrorLog("bk_test", "status bar height==" + i);
        return i;
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    @TargetApi(19)
    public void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        // The drawing rect is the view's visible area in its own coordinates, and it is the
        // reference for the comparisons below.
        getDrawingRect(rect);
        Paint paint = new Paint();
        // An alpha of 55 out of 255 makes the blue shading about 22% opaque, so the content
        // underneath stays visible.
        paint.setARGB(55, 0, 0, 204);
        paint.setStyle(Paint.Style.FILL);
        Rect rect2;
        // The target reaches the view's bottom. One full-width band covers everything above the
        // target, and two strips fill the space to its left and right from that band down to the
        // view's bottom.
        if (this.bottom == rect.bottom) {
            rect2 = new Rect(rect.left, rect.top, rect.right, this.top);
            // The size checks skip empty or inverted bands. For example, when the target's left
            // equals the view's left, the left strip has zero width and is not drawn.
            if (rect2.width() > 0 && rect2.height() > 0) {
                BKUtilLogger.showErrorLog("bk_test", "left==" + rect.left + "  right==" + rect.right + " top==" + rect.top + " bottom==" + this.top);
                canvas.drawRect(rect2, paint);
            }
            Rect rect3 = new Rect(rect.left, rect2.bottom, this.left, rect.bottom);
            if (rect3.width() > 0 && rect3.height() > 0) {
                canvas.drawRect(rect3, paint);
            }
            rect3 = new Rect(this.right, rect2.bottom, rect.right, rect.bottom);
            if (rect3.width() > 0 && rect3.height() > 0) {
                canvas.drawRect(rect3, paint);
            }
        } else if (this.top == rect.top) {
            this.textY = this.height + 50;
            rect2 = new Rect(rect.left, this.bottom, rect.right, rect.bottom);
            if (rect2.width() > 0 && rect2.height() > 0) {
                canvas.drawRect(rect2, paint);
            }
            Rect rect3 = new Rect(rect.left, 0, this.left, rect2.top);
            if (rect3.width() > 0 && rect3.height() > 0) {
                canvas.drawRect(rect3, paint);
            }
            rect3 = new Rect(this.right, 0, rect.right, rect2.top);
            if (rect3.width() > 0 && rect3.height() > 0) {
                canvas.drawRect(rect3, paint);
            }
        } else {
            // The target sits inside the view. Bands are drawn above and below it, and strips on
            // each side between them.
            rect2 = new Rect(rect.left, rect.top, rect.right, this.top);
            if (rect2.width() > 0 && rect2.height() > 0) {
                BKUtilLogger.showErrorLog("bk_test", "middle left==" + rect.left + "middle right==" + rect.right + "middle top==" + rect.top + "middle bottom==" + this.top);
                canvas.drawRect(rect2, paint);
            }
            // rect2.bottom equals this.top, so adding height puts the lower band's top at
            // this.bottom.
            Rect rect3 = new Rect(rect.left, this.height + rect2.bottom, rect.right, rect.bottom);
            if (rect3.width() > 0 && rect3.height() > 0) {
                BKUtilLogger.showErrorLog("bk_test", "bottom left==" + rect.left + "middle right==" + rect.right + "middle top==" + rect2.bottom + this.bottom + "middle bottom==" + rect.bottom);
                canvas.drawRect(rect3, paint);
            }
            Rect rect4 = new Rect(rect.left, rect2.bottom, this.left, rect3.top);
            if (rect4.width() > 0 && rect4.height() > 0) {
                canvas.drawRect(rect4, paint);
            }
            Rect rect5 = new Rect(this.right, rect2.bottom, rect.right, rect3.top);
            if (rect5.width() > 0 && rect5.height() > 0) {
                canvas.drawRect(rect5, paint);
            }
        }
        Paint paint2 = new Paint();
        // This fill has zero alpha, so drawing it over the target leaves those pixels unchanged.
        paint2.setARGB(0, 255, 255, 14);
        paint2.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        rectF.set((float) this.left, (float) this.top, (float) this.right, (float) this.bottom);
        paint2.setStrokeWidth(1.0f);
        canvas.drawRect(rectF, paint2);
        paint2 = new Paint();
        // The text paint is a fully opaque color with a 30 px text size. textX and textY position
        // the text's baseline start.
        paint2.setColor(-65281);
        paint2.setTextSize(30.0f);
        paint2.setStrokeWidth(25.0f);
        paint2.setStyle(Paint.Style.FILL);
        // No text is drawn while none is set.
        if (this.text != null) canvas.drawText(this.text, (float) this.textX, (float) this.textY, paint2);
    }
}
