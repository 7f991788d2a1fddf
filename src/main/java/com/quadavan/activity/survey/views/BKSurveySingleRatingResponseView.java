/*
 * Builds the screen for a survey question answered with one rating row. The constructor stores the
 * question and callback, then createContentLayout puts the question title and a
 * BKSurveyRatingResponseRow into a RelativeLayout. The row is bound to the question's first option
 * and gets the same question and callback, so ratings are handled there; this view keeps no rating
 * state. The title's SURVEY_QUESTION_ID id is what lets the row be placed below it.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.utils.BKUtilLogger;

/**
 * <P>
 * Shows a survey question with a single rating row below it. </P>
 */
public class BKSurveySingleRatingResponseView extends LinearLayout {

    private SurveyQuestion question;
    private OptionSelectedCallback callback;
    private SurveyDimens metrics;

    public BKSurveySingleRatingResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback) {
        super(context);
        this.question = question;
        this.callback = callback;
        // The title padding reads metrics, so metrics is set before createContentLayout runs.
        metrics = new SurveyDimens(context);
        this.addView(createContentLayout());
    }

    public RelativeLayout createContentLayout() {
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.addView(createQuestionView());
        mainLayout.addView(createResponseRow());
        mainLayout.setLayoutParams(mainLayoutParams);
        return mainLayout;
    }

    public TextView createQuestionView() {
        LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView question = new TextView(getContext());
        question.setTextSize(new SurveyDimens(getContext()).getAdaptiveTitleSize());
        question.setTypeface(Typeface.DEFAULT);
        question.setTextColor(Color.BLACK);
        question.setLayoutParams(questionLayoutParams);
        // Long questions are cut to three lines, with an ellipsis at the end.
        question.setMaxLines(3);
        question.setEllipsize(TextUtils.TruncateAt.END);
        question.setTextColor(Color.parseColor("#458bba"));
        // The row's BELOW rule refers to this id, so the two must match for the row to sit under
        // the title.
        question.setId(R.id.SURVEY_QUESTION_ID);
        question.setPadding(metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall());
        question.setGravity(Gravity.CENTER);

        // Preferences are applied after the default styling so they can replace it, and before
        // setText. Without them the defaults stay and an error line is logged.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(question, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }

        question.setText(this.question.getQuestion());
        return question;
    }

    public View createResponseRow() {
        RelativeLayout.LayoutParams responseRowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Only the first option is shown. An empty option list makes get(0) throw
        // IndexOutOfBoundsException.
        SurveyOption option = this.question.getOptions().get(0);
        BKSurveyRatingResponseRow responseRow = new BKSurveyRatingResponseRow(getContext(), this.question, option,
                callback);
        responseRowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Places the row under the title instead of on top of it, since both are children of the
        // same RelativeLayout.
        responseRowParams.addRule(RelativeLayout.BELOW, R.id.SURVEY_QUESTION_ID);
        responseRow.setLayoutParams(responseRowParams);

        return responseRow;
    }
}
