/*
 * Builds the feedback screen: a header showing the rating's title above one comment input, inside
 * a layout whose height comes from RatingDimens. The background starts white and the header is
 * styled from code, and AppState's uiPrefComponents overrides either only when it is non-null. The
 * input is published through the static commentInput, which FeedbackClickListener reads to copy
 * the text into RatingInfo's hint. The attach and detach hooks keep that static pointing at this
 * view's input while the view is attached, without taking it from a newer view.
 */
package com.quadavan.activity.ratings.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.ratings.RatingDimens;
import com.quadavan.activity.ratings.RedirectionListener;
import com.quadavan.activity.ratings.pojos.RatingInfo;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

public class BKRatingFeedbackView extends RelativeLayout
{

    /**
     * Shared by every instance: it holds the input of the view built or re-attached most recently,
     * and it is null after that view detaches, so it must be non-null whenever
     * FeedbackClickListener handles a click.
     */
    public static android.widget.EditText commentInput = null;
    /**
     * This view's own input, kept so the lifecycle hooks can tell whether the shared static still
     * belongs to this view.
     */
    private EditText ownCommentInput;
    RatingInfo ratingInfo = null;
    RedirectionListener ratingListener = null;
    View.OnClickListener clickListener = new FeedbackClickListener(this);
    private SurveyDimens dimens = null;

    public BKRatingFeedbackView(Context context, RatingInfo ratingInfo, RedirectionListener redirectionListener)
    {
        super(context);
        this.ratingInfo = ratingInfo;
        this.ratingListener = redirectionListener;
        // dimens must be assigned before buildLayout, because createHeaderView and
        // createCommentView both read it.
        dimens = new SurveyDimens(context);
        addView(buildLayout());
    }

    private View buildLayout()
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        RatingDimens renningDimens = new RatingDimens(getContext());
        int layoutHeight = renningDimens.getLayoutHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        // The header goes in first and carries RATING_ID_HEADER_VIEW, which the comment input's
        // BELOW rule refers to.
        layout.addView(createHeaderView());
        layout.addView(createCommentView());
        layout.setLayoutParams(params);


        // White is the default, and preferences may overwrite the color before it is applied.
        BKUIPrefComponents.BKBGColors bkBGColors = new BKUIPrefComponents.BKBGColors();
        bkBGColors.setColor(Color.WHITE);
        if (null != AppState.getInstance().uiPrefComponents)
        {
            AppState.getInstance().uiPrefComponents.setPreferencesForUIColor(bkBGColors, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BG_COLOR);
        }
        layout.setBackgroundColor(bkBGColors.getColor());


        return layout;
    }

    private TextView createHeaderView()
    {
        TextView headerTextView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerTextView.setPadding(dimens.getHeaderPadding(), dimens.getHeaderPadding(), dimens.getHeaderPadding(), dimens.getHeaderPadding());
        headerTextView.setId(R.id.RATING_ID_HEADER_VIEW);
        headerTextView.setEllipsize(TextUtils.TruncateAt.END);
        headerTextView.setMaxLines(2);
        headerTextView.setTextSize(dimens.getFeedbackHeaderTextSize());
        headerTextView.setTextColor(Color.parseColor("#458bba"));
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setLayoutParams(params);

        if (null != AppState.getInstance().uiPrefComponents)
        {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(headerTextView, BKActivityTypes.ACTIVITY_RATINGS, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
        } else
        {

            // Without preferences the header keeps the blue color and sizes set above.
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        headerTextView.setText(ratingInfo.getTitle());
        return headerTextView;
    }

    private EditText createCommentView()
    {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.BELOW, R.id.RATING_ID_HEADER_VIEW);
        params.addRule(CENTER_IN_PARENT);
        RatingDimens renningDimens = new RatingDimens(getContext());
        int controlsHeight = renningDimens.getControlHeight();
        // Side margins are a fixed 20 pixels, and the vertical margins are a fifth of the control
        // height, so a control height of 100 gives 20 above and 20 below.
        params.setMargins(20, controlsHeight / 5, 20, controlsHeight / 5);
        commentInput = new EditText(getContext());
        // Equal minimum and maximum heights fix the input at exactly controlsHeight.
        commentInput.setMinHeight(controlsHeight);
        commentInput.setMaxHeight(controlsHeight);
        commentInput.setTextSize(dimens.getInputTextSize());
        commentInput.setHint("Type your comments here... ");
        commentInput.setGravity(Gravity.CENTER);
        commentInput.setCursorVisible(true);
        commentInput.setPadding(5, 0, 5, 0);
        commentInput.setLayoutParams(params);
        commentInput.setBackgroundResource(R.drawable.rounded_corners_edittext);

        commentInput.addTextChangedListener(new FeedbackTextWatcher(this));

        // Kept before returning so the attach and detach hooks can compare the static against this
        // instance's input.
        ownCommentInput = commentInput;
        return commentInput;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The input is restored only when the static is empty, so a newer view that already holds
        // it keeps it.
        if (commentInput == null)
        {
            commentInput = ownCommentInput;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The static is cleared only if it still points at this view's input, so detaching an
        // older view never clears a newer one's.
        if (commentInput == ownCommentInput)
        {
            commentInput = null;
        }
    }

}
