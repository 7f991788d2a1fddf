/*
 * Builds the screen for a survey question answered by picking from a list. The constructor stores
 * the question and the selection callback, then builds the whole view tree once through
 * createContentLayout. That layout stacks a question header above a one-column GridView. The
 * grid's SurveyOptionsAdapter gets the same question and callback, and item taps go to an
 * OptionsItemClickListener holding this view. Text styling starts from SurveyDimens sizes and
 * fixed colors, and the shared AppState UI preferences, when present, are applied on top.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.SurveyOptionsAdapter;
import com.quadavan.utils.BKUtilLogger;

/**
 * <P>
 * Shows a survey question with its options in a single-column grid. </P>
 */
public class BKSurveyOptionsResponseView extends LinearLayout
{

    private SurveyQuestion question;
    private OptionSelectedCallback callback;
    private SurveyDimens metrics;

    public BKSurveyOptionsResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback)
    {
        super(context);
        this.question = question;
        this.callback = callback;
        // metrics must be set before createContentLayout runs, because the header padding and
        // divider margins read it.
        metrics = new SurveyDimens(context);
        this.addView(createContentLayout());
    }

    public LinearLayout createContentLayout()
    {
        LinearLayout mainLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The header is added first so the vertical layout puts it above the options.
        mainLayout.addView(createQuestionView());
        mainLayout.addView(createOptionsGrid());
        mainLayout.setLayoutParams(mainLayoutParams);
        return mainLayout;
    }

    public LinearLayout createQuestionView()
    {
        LinearLayout.LayoutParams questionLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout questionView = new LinearLayout(getContext());
        TextView question = new TextView(getContext());
        questionView.setLayoutParams(questionLayoutParams);
        questionView.setOrientation(LinearLayout.VERTICAL);
        SurveyDimens surveyDimens = new SurveyDimens(getContext());
        question.setTextSize(surveyDimens.getAdaptiveTitleSize());
        question.setTextColor(Color.BLACK);
        question.setTypeface(Typeface.DEFAULT);
        // Long questions are cut to three lines, with an ellipsis at the end.
        question.setMaxLines(3);
        question.setEllipsize(TextUtils.TruncateAt.END);
        question.setLayoutParams(questionLayoutParams);
        question.setTextColor(Color.parseColor("#458bba"));
        question.setGravity(Gravity.CENTER);
        question.setPadding(metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall(), metrics.getPaddingSmall());

        // Preferences are applied after the default styling so they can replace it, and before
        // setText. When AppState has none, the defaults stay and an error line is logged.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(question, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        question.setText(this.question.getQuestion());

        // A full-width View one pixel high, filled light gray, acts as the divider under the
        // question, with small top and bottom margins.
        View linearLayout = new View(getContext());
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.setMargins(0, metrics.getMarginSmall(), 0, metrics.getMarginSmall());
        linearLayout.setLayoutParams(lineLayoutParams);
        linearLayout.setBackgroundColor(Color.LTGRAY);

        questionView.addView(question);
        questionView.addView(linearLayout);
        return questionView;
    }

    public GridView createOptionsGrid()
    {
        GridView gridView = new GridView(getContext());
        // One column makes the grid behave as a vertical list with one option per row.
        gridView.setNumColumns(1);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      
        gridView.setLayoutParams(gridParams);
        // Keeps the scrollbar drawn instead of letting it fade, and the next line turns off the
        // overscroll effect.
        gridView.setScrollbarFadingEnabled(false);

        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter and the click listener get the question, the callback and this view; this
        // class keeps no selection state of its own.
        gridView.setAdapter(new SurveyOptionsAdapter(question, callback));
        gridView.setOnItemClickListener(new OptionsItemClickListener(this));
        return gridView;
    }
}
