/*
 * Builds the whole view tree in the constructor. The card is centred with margins from
 * getScreenDimension, and it is white unless the UI preferences give a colour for the activity
 * type. The close button sits in the top-right corner over it. setContent replaces the card's
 * contents, and the close button reports to the SurveyCallback given at construction.
 */
package com.quadavan.baseclass;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.BKActivityTypes;

/**
 * The frame of an activity screen: a dimmed full-screen background, the activity's view in a card
 * in the middle, and a close button that tells the SurveyCallback to close (skip).
 */
public class BKActivityLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * May be null, in which case the close button does nothing.
     */
    private SurveyCallback surveyCallback;
    private RelativeLayout card;

    public BKActivityLayout(Context context, BKActivityTypes type, SurveyCallback surveyCallback) {
        super(context);
        this.surveyCallback = surveyCallback;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha 150 of 255 gives a semi-transparent black backdrop over the screen behind.
        setBackgroundColor(Color.argb(150, 0, 0, 0));

        card = new RelativeLayout(context);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.addRule(CENTER_IN_PARENT);
        // 5% of 70% of the display width. On a 1080-pixel-wide display, 1080 × 0.7 = 756 and 0.05
        // × 756 = 37.8, truncated to 37 pixels on every side.
        int margin = (int) (0.05 * getScreenDimension(true, context));
        cardParams.setMargins(margin, margin, margin, margin);
        card.setLayoutParams(cardParams);
        BKUIPrefComponents.BKBGColors bgColor = new BKUIPrefComponents.BKBGColors();
        // White is the default, which setPreferencesForUIColor may overwrite for this type when
        // preferences exist.
        bgColor.setColor(Color.WHITE);
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForUIColor(bgColor, type, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BG_COLOR);
        }
        card.setBackgroundColor(bgColor.getColor());
        // The close button is added after the card, so it is drawn above it.
        addView(card);

        ImageButton close = new ImageButton(context);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        close.setLayoutParams(closeParams);
        close.setImageResource(R.drawable.close_new);
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setContentDescription("close");
        close.setOnClickListener(this);
        addView(close);
    }

    /**
     * Puts the activity's view in the card.
     */
    public void setContent(View content) {
        // Clearing first makes a second call replace the view instead of stacking another.
        card.removeAllViews();
        card.addView(content);
    }

    @Override
    public void onClick(View v) {
        if (surveyCallback != null) {
            surveyCallback.onClose();
        }
    }

    /**
     * 70% of the display width, or 35% of its height, in pixels.
     */
    public static int getScreenDimension(boolean width, Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // E.g. a 1080×1920 display gives 756 for width and 672 for height, both truncated to whole
        // pixels.
        return width ? (int) (metrics.widthPixels * 0.7) : (int) (metrics.heightPixels * 0.35);
    }
}
