/*
 * Base view for a five-item rating control. Subclasses draw each item and report the item width
 * and gap. This class turns touch moves and releases into a whole-number rating, stores it,
 * redraws and notifies the listener. setRating applies a value from code with fromUser false,
 * while touch updates pass true.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.quadavan.activity.survey.SurveyDimens;

public abstract class BKUIAbsRatingBar extends View {
    private float rating = 0;
    protected Rect sourceRect = null;
    protected Rect destRect = null;
    private OnRatingChangeListener ratingChangeListener;
    private float stepSize = 1f;

    public BKUIAbsRatingBar(Context context) {
        super(context);
        // getDefaultOption runs while the subclass is still being constructed, so overrides must
        // not depend on subclass fields.
        rating = getDefaultOption();
    }

    protected int getDefaultOption() {
        return 0;
    }

    /**
     * Maps a touch x to an item index from 0 to 4. Items are drawn from x=0, ignoring padding, each
     * followed by getItemGap(); for example, with 100px items and no gap, a touch at x=250 gives 2.5.
     */
    private float calculateRating(float touchX) {
        int ratingItemWidth = getRatingDrawableWidth();
        int totalW = SurveyDimens.getDensityTextSize(getContext()) / 2;
        float rat = touchX / (ratingItemWidth + getItemGap());

        rat = Math.max(rat, 0);
        rat = Math.min(rat, 4);

        return rat;
    }

    void setRatingInternal(float rating, boolean fromUser) {
        // Only values above 5 are capped; lower values, including the emoji bar's -1, are stored
        // as given.
        if (rating >= 5) {
            rating = 5;
        }

        this.rating = rating;
        invalidate();
        notifyListener(fromUser);
    }

    protected abstract void drawRatingItem(Canvas canvas, int itemIndex, float rating);

    void notifyListener(boolean fromUser) {
        if (ratingChangeListener != null)
            ratingChangeListener.onRatingChanged(BKUIAbsRatingBar.this, getRating(),
                    fromUser);
    }

    protected abstract int getRatingDrawableWidth();

    protected int getItemGap() {
        return 0;
    }

    protected abstract int getRatingDrawableHeight();

    public float getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Always draws five items; each subclass positions item i itself.
        for (int i = 0; i < 5; i++) {
            drawRatingItem(canvas, i, rating);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, DOWN included, keeps the gesture's later MOVE and UP
        // events coming to this view.
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float rating = calculateRating(event.getX());

                // Rounds up to a 1-based rating: a position of 2.5 becomes 3, 0.1 becomes 1, and
                // the clamped maximum 4 becomes 5. Only a touch at or left of x=0 gives 0 and
                // falls back to the default option.
                if (rating > 0)
                    rating = (int) (rating + 1);
                else
                    rating = getDefaultOption();
                // Skips unchanged values, so dragging within one item does not notify the listener
                // repeatedly.
                if (rating != this.rating) {
                    setRatingInternal(rating, true);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }

        return handled;
    }

    public void setOnRatingBarChangeListener(OnRatingChangeListener listener) {
        this.ratingChangeListener = listener;
    }

    public void setRating(float rating) {
        setRatingInternal(rating, false);
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(BKUIAbsRatingBar ratingBar, float rating,
                             boolean fromUser);
    }

    /**
     * The same listener under the name the rating screen uses.
     */
    public interface OnRatingBarChangeListener extends OnRatingChangeListener {
    }
}
