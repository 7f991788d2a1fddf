/*
 * Builds a prompt screen with a bold explanation text above a bottom-aligned row holding a YES and
 * a NO button. The overall height comes from RatingDimens, and the button row's height is a fifth
 * of the screen dimension that BKActivityLayout reports. Both buttons send clicks to this view's
 * onClick, which maps their ids, 500 and 501, to the RedirectionChoiceListener's onYesClicked or
 * onNoClicked. AppState's uiPrefComponents restyles the text and the buttons only when it is
 * non-null.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.ratings.RatingDimens;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.utils.BKUtilLogger;

public class BKRatingRedirectionView extends RelativeLayout implements View.OnClickListener
{

    /**
     * The field initializer runs after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private SurveyDimens dimens = new SurveyDimens(getContext());
    /**
     * onClick calls this listener without a null check, so it must be non-null before either
     * button is tapped.
     */
    private RedirectionChoiceListener listener;

    public BKRatingRedirectionView(Context context, RedirectionChoiceListener listener)
    {
        super(context);
        this.listener = listener;
        addView(getRedirectionView());
    }

    private View createRedirectText()
    {
        TextView explanationTextView = new TextView(getContext());
        explanationTextView.setTextSize(dimens.getButtonTextSize());
        explanationTextView.setTypeface(null, Typeface.BOLD);
        explanationTextView.setTextColor(Color.parseColor("#458bba"));
        // Full size together with the ABOVE rule lets the text fill all space over the button row,
        // and center gravity places the text in the middle of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // This refers to the RATING_BUTTON_VIEW id that getYesNoButtonsLayout gives the button
        // container.
        params.addRule(RelativeLayout.ABOVE, R.id.RATING_BUTTON_VIEW);
        explanationTextView.setGravity(Gravity.CENTER);
        explanationTextView.setPadding(5,0,5,5);
        explanationTextView.setText(R.string.rating_play_store_redirection_title);

        if (null != AppState.getInstance().uiPrefComponents)
        {
            // Preferences are applied after the resource text is set, so they can restyle it.
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(explanationTextView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKActivityThankyouAppStoreHint);
        } else
        {
            BKUtilLogger.showErrorLog("bk_test", "No customization");
        }
        explanationTextView.setLayoutParams(params);
        return explanationTextView;
    }
    private Button createButton(int id, String text, boolean isYes)
    {
        Button buttonPrevious = new Button(getContext());
        // The button height is a fifth of the screen dimension, truncated to an int, so a value of
        // 1000 gives 200 pixels.
        int buttonDimession = (int) (0.2 * BKActivityLayout.getScreenDimension(false, getContext()));
        // Zero width with weight 1 lets the LinearLayout split its width between the two buttons
        // by weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, buttonDimession);
        buttonPrevious.setId(id);
        buttonPrevious.setTextSize(dimens.getButtonTextSize());
        buttonPrevious.setBackgroundColor(Color.parseColor("#458bba"));
        buttonPrevious.setCompoundDrawablePadding(5);
        buttonPrevious.setSingleLine(true);
        buttonPrevious.setEllipsize(TextUtils.TruncateAt.END);
        buttonPrevious.setTypeface(Typeface.DEFAULT_BOLD);
        buttonPrevious.setTextColor(Color.WHITE);
        buttonPrevious.setText(text);
        params.weight = 1f;


        try
        {
            // YES takes the preference slot of the survey previous button, and NO takes the slot
            // of the survey next button.
            if (isYes)
            {
                if (null != AppState.getInstance().uiPrefComponents)
                {
                    AppState.getInstance().uiPrefComponents.setPreferencesForButton(buttonPrevious, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_PREVIOUS_BUTTON);
                }
            } else
            {
                if (null != AppState.getInstance().uiPrefComponents)
                {
                    AppState.getInstance().uiPrefComponents.setPreferencesForButton(buttonPrevious, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);
                }
            }
        } catch (Exception e)
        {
            BKUtilLogger.showErrorLog("bk_test", "Exception", e);
        }
        // This view handles both buttons, and it tells them apart by id in onClick.
        buttonPrevious.setOnClickListener(this);
        buttonPrevious.setLayoutParams(params);


        return buttonPrevious;
    }




    private View getRedirectionView()
    {
        RelativeLayout redirectionLayout = new RelativeLayout(getContext());
        RatingDimens renningDimens = new RatingDimens(getContext());
        int layoutHeight = renningDimens.getLayoutHeight();
        redirectionLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight));
        redirectionLayout.setId(R.id.RATING_REDIRECTION_VIEW);
        redirectionLayout.addView(createRedirectText());
        redirectionLayout.addView(getYesNoButtonsLayout());

        return redirectionLayout;
    }

    private View getYesNoButtonsLayout()
    {
        RelativeLayout buttonsLayout = new RelativeLayout(getContext());
        buttonsLayout.setId(R.id.RATING_BUTTON_VIEW);
        // The container is as tall as the buttons and sits at the parent's bottom, under the
        // explanation text.
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (0.2 * BKActivityLayout.getScreenDimension(false, getContext())));
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonsLayout.setLayoutParams(buttonLayoutParams);
        LinearLayout buttonsLinearLayout = new LinearLayout(getContext());

        int buttonDimession = (int) (0.2 * BKActivityLayout.getScreenDimension(false, getContext()));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonDimession);

        buttonsLinearLayout.setId(R.id.RATING_YES_NO_VIEW);
        buttonsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum of 2 matches the two weight-1 buttons, and the 2-pixel divider has no
        // weight, so each button gets half of the remaining width.
        buttonsLinearLayout.setWeightSum(2f);
        buttonsLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonsLinearLayout.setLayoutParams(linearParams);

        // onClick switches on these ids, so a change to either needs a matching change to its
        // case.
        Button yesButton = createButton(500, "YES", true);
        View divider = new View(getContext());
        divider.setLayoutParams(new LayoutParams(2, (int) (0.2 * BKActivityLayout.getScreenDimension(false, getContext()))));
        Button noButton = createButton(501, "NO", false);

        buttonsLinearLayout.addView(yesButton);
        buttonsLinearLayout.addView(divider);
        buttonsLinearLayout.addView(noButton);

        buttonsLayout.addView(buttonsLinearLayout);
        return buttonsLayout;
    }


    @Override
    public void onClick(View view)
    {
        // Ids other than 500 and 501 are ignored.
        switch (view.getId())
        {
            case 500:
                listener.onYesClicked(view);
                break;
            case 501:
                listener.onNoClicked(view);
                break;
        }

    }
}
