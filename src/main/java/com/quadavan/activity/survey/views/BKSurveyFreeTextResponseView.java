/*
 * Builds the view for a free-text question: a vertical column with the question title on top and a
 * multi-line edit box below. The box is prefilled with the question's stored free-form answer. Two
 * text watchers are attached to the box: a SurveyTextWatcher given the question and mode 2, and a
 * FreeTextWatcher given this view. Sizes come from SurveyDimens, so they depend on the device's
 * density and screen-size class.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyFreeTextResponseView extends LinearLayout {

    OptionSelectedCallback callback;
    SurveyQuestion question;
    /**
     * Built once here and used for the title padding. The fresh SurveyDimens instances created
     * below read the same context and therefore return the same table values.
     */
    private SurveyDimens dimens;

    /**
     * The fields must be assigned before addView, because the builders read question and dimens.
     */
    public BKSurveyFreeTextResponseView(Context context, SurveyQuestion sq, OptionSelectedCallback cb) {
        super(context);
        callback = cb;
        question = sq;
        dimens = new SurveyDimens(context);
        addView(getFreeFormTextView());
    }

    private View createQuestionTextView() {
        TextView question_tv = new TextView(getContext());
        LinearLayout.LayoutParams question_params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // setTextSize with a single argument treats the value as sp. For example, on a non-large
        // XHIGH device the adaptive title is the label value of 16, and on a large one it is the
        // display value of 24.
        question_tv.setTextSize(new SurveyDimens(getContext()).getAdaptiveTitleSize());
        question_tv.setTypeface(Typeface.DEFAULT);
        question_tv.setTextColor(Color.BLACK);
        question_tv.setMaxLines(3);
        question_tv.setEllipsize(TextUtils.TruncateAt.END);
        question_tv.setLayoutParams(question_params);
        // Replaces the black color set a few lines above; the UI preferences applied next may
        // change it again.
        question_tv.setTextColor(Color.parseColor("#458bba"));
        question_tv.setGravity(Gravity.CENTER);
        question_tv.setPadding(dimens.getPaddingSmall(), dimens.getPaddingSmall(), dimens.getPaddingSmall(), dimens.getPaddingSmall());
        // When AppState holds UI preferences, they may restyle the title before its text is set.
        // Without them the defaults above stay and an error is logged.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(question_tv, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        question_tv.setText(question.getQuestion());
        return question_tv;
    }

    private View createFreeFormEditText() {
        LinearLayout.LayoutParams edittextParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int padding = new SurveyDimens(getContext()).getSpacingSmall();
        edittextParams.setMargins(padding, padding, padding, padding);
        // The same value is used as both minimum and maximum height, so the box has a fixed pixel
        // height: 300 on HIGH and XHIGH, and 400 on unmatched densities.
        int min_height = new SurveyDimens(getContext()).getMinHeightPixels();
        EditText freeFormEdit = new EditText(getContext());
        freeFormEdit.setBackgroundResource(R.drawable.rounded_corners_edittext);
        freeFormEdit.setMinHeight(min_height);
        // Prefills only a non-empty answer; with the default empty string the box starts blank.
        if (question.getFreeFormAnswer().length() > 0) {
            freeFormEdit.setText(question.getFreeFormAnswer());
        }
        freeFormEdit.setMaxHeight(min_height);
        // These 10-pixel sides and zero top and bottom replace any padding from the background
        // drawable and are not scaled by density.
        freeFormEdit.setPadding(10, 0, 10, 0);
        freeFormEdit.setGravity(Gravity.START | Gravity.TOP);
        freeFormEdit.setCursorVisible(true);
        freeFormEdit.addTextChangedListener(new SurveyTextWatcher(question, null, 2));
        freeFormEdit.setLayoutParams(edittextParams);
        freeFormEdit.addTextChangedListener(new FreeTextWatcher(this));
        return freeFormEdit;
    }

    /**
     * Puts the title above the edit box in a full-width vertical layout.
     */
    private LinearLayout getFreeFormTextView() {
        LinearLayout listview = new LinearLayout(getContext());
        LinearLayout.LayoutParams listview_params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listview.setOrientation(LinearLayout.VERTICAL);
        listview.addView(createQuestionTextView());
        listview.addView(createFreeFormEditText());
        listview.setLayoutParams(listview_params);
        return listview;
    }

}
