/*
 * Rating bar made of five emoji bitmaps with a gap between them. Both lists must hold at least
 * five bitmaps, since items 0 to 4 are read by index. The default rating of -1 draws every emoji
 * as selected. After a choice, only the emoji at that 1-based rating uses the selected bitmap.
 */
package com.quadavan.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quadavan.activity.survey.SurveyDimens;

import java.util.List;

public class BKUIEmojiBar extends BKUIAbsRatingBar {

    private List<Bitmap> unselectedEmojis;
    private List<Bitmap> selectedEmojis;

    /**
     * The selected list comes first in the parameters and the unselected list second.
     */
    public BKUIEmojiBar(Context context, List<Bitmap> selectedEmojis, List<Bitmap> unselectedEmjois) {
        super(context);
        this.unselectedEmojis = unselectedEmjois;
        this.selectedEmojis = selectedEmojis;
    }

    @Override
    protected void drawRatingItem(Canvas canvas, int itemIndex, float rating) {
        Paint p = null;
        Bitmap emoji = null;
        if (rating == -1) {
            emoji = selectedEmojis.get(itemIndex);
        } else if ((1 + itemIndex) == rating) {
            emoji = selectedEmojis.get(itemIndex);
        } else
            emoji = unselectedEmojis.get(itemIndex);
        // Item i sits at i times (width plus gap), the same step calculateRating divides by. With
        // 100px emojis and a 20px gap, item 2 starts at x=240.
        canvas.drawBitmap(emoji, itemIndex * emoji.getWidth() + (itemIndex * SurveyDimens.getDensityTextSize(getContext())), 0, p);
    }

    @Override
    protected int getDefaultOption() {
        return -1;
    }

    @Override
    protected int getItemGap() {
        return SurveyDimens.getDensityTextSize(getContext());
    }

    @Override
    protected int getRatingDrawableWidth() {
        return selectedEmojis.get(0).getWidth();
    }

    @Override
    protected int getRatingDrawableHeight() {
        return selectedEmojis.get(0).getWidth();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Five emojis plus the four gaps between them; 100px emojis with 20px gaps measure 580px
        // wide.
        final int w = getRatingDrawableWidth() * 5 + (4 * SurveyDimens.getDensityTextSize(getContext()));
        final int h = getRatingDrawableHeight();
            setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, 0), resolveSizeAndState(h, heightMeasureSpec, 0));
    }
}
