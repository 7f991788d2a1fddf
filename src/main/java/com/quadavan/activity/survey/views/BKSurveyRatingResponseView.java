/*
 * Builds the screen for a survey question with several rating rows. The constructor stores the
 * question and callback and builds the view tree once through createContentLayout. The question
 * title sits above a RelativeLayout holding a one-column GridView. The grid's RatingAdapter gets
 * the same question and callback, and item taps go to a RatingItemClickListener holding this view.
 * The title has no divider under it, and nothing is logged when UI preferences are missing.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.RatingAdapter;
import com.quadavan.utils.BKUtilLogger;

/**
 * <P>
 * Shows a survey question with its rating rows in a single-column grid.</P>
 */
public class BKSurveyRatingResponseView extends LinearLayout {

    private SurveyQuestion question;
    private OptionSelectedCallback callback;
    private SurveyDimens metrics;

    public BKSurveyRatingResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback) {
        super(context);
        this.question = question;
        this.callback = callback;
        // metrics must be set before createContentLayout runs, because the title padding reads it.
        metrics = new SurveyDimens(context);
        this.addView(createContentLayout());
    }

    public LinearLayout createContentLayout() {
        BKUtilLogger.showErrorLog("bk_test", "addViews-BKSurveyRatingResponseView ");
        LinearLayout mainLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Children are centered in the vertical layout, and the title is added first so it sits on
        // top.
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.addView(createQuestionView());
        mainLayout.addView(createRatingList());
        mainLayout.setLayoutParams(mainLayoutParams);

        return mainLayout;
    }

    public TextView createQuestionView() {
        LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView question = new TextView(getContext());
        question.setTextSize(new SurveyDimens(getContext()).getAdaptiveTitleSize());
        question.setTypeface(Typeface.DEFAULT);
        // Long questions are cut to three lines, with an ellipsis at the end.
        question.setMaxLines(3);
        question.setEllipsize(TextUtils.TruncateAt.END);

        question.setTextColor(Color.BLACK);
        question.setLayoutParams(questionLayoutParams);
        question.setTextColor(Color.parseColor("#458bba"));

        question.setPadding(metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall());

        question.setGravity(Gravity.CENTER);

        // Preferences are applied after the default styling so they can replace it, and before
        // setText. When AppState has none, the defaults stay and nothing is logged.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(question, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        }

        question.setText(this.question.getQuestion());

        return question;
    }

    public RelativeLayout createRatingList() {
        BKUtilLogger.showErrorLog("bk_test", "createRatingList-BKSurveyRatingResponseView ");
        // The grid is wrapped in a RelativeLayout so that the CENTER_IN_PARENT rule can center it
        // inside its parent.
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);

        GridView gridView = new GridView(getContext());
        // One column gives each rating row the full width, one row per item.
        gridView.setNumColumns(1);
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        gridParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        gridView.setLayoutParams(gridParams);
        // The scrollbar stays visible, and the next line turns off the overscroll effect.
        gridView.setScrollbarFadingEnabled(false);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setAdapter(new RatingAdapter(this.question, callback));
        gridView.setOnItemClickListener(new RatingItemClickListener(this));
        mainLayout.addView(gridView);
        return mainLayout;
    }

}
