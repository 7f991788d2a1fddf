/*
 * Builds the view for a multiple-slider question: a styled question title above a single-column
 * GridView that fills its parent. The grid's rows come from a SurveySliderAdapter built with the
 * question and callback. Item taps go to a MultipleSliderItemClickListener that is handed this
 * view. The view itself keeps no per-row state; the adapter holds what it is given.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyMultipleSliderView extends LinearLayout {
	private SurveyQuestion question;
	private OptionSelectedCallback callback;
	private SurveyDimens dimens;

	public BKSurveyMultipleSliderView(Context context, SurveyQuestion sq,
			OptionSelectedCallback cb) {
		super(context);
		this.question = sq;
		this.callback = cb;
		dimens = new SurveyDimens(context);
		// Fields are set first because createLayout reads question, callback and dimens.
		addView(createLayout());
	}

	public LinearLayout createLayout() {
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The gravity is set on the layout params that describe this column's position in its
		// parent, not on the column's own children.
		ll_params.gravity = Gravity.CENTER_VERTICAL;
		ll.addView(createQuestionTextView());
		ll.addView(createOptionsGrid());
		ll.setLayoutParams(ll_params);
		return ll;
	}

	public TextView createQuestionTextView() {
		LinearLayout.LayoutParams textview_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView question_tv = new TextView(getContext());
		// Title size in sp from the adaptive title table: for example, 14 on a non-large HIGH
		// device and 22 on a large one.
		question_tv.setTextSize(new SurveyDimens(getContext())
				.getAdaptiveTitleSize());
		question_tv.setTypeface(Typeface.DEFAULT);
		question_tv.setMaxLines(3);
		question_tv.setEllipsize(TextUtils.TruncateAt.END);
		question_tv.setTextColor(Color.BLACK);
		question_tv.setLayoutParams(textview_params);
        // Overrides the black color set above; preferences applied below may override it again.
        question_tv.setTextColor(Color.parseColor("#458bba"));
		question_tv.setGravity(Gravity.CENTER);
		question_tv.setPadding(dimens.getPaddingSmall(),
				dimens.getPaddingSmall(), dimens.getPaddingSmall(),
				dimens.getPaddingSmall());
		// Optional restyling from AppState, applied before the text is set; if it is missing, an
		// error is logged and the defaults stay.
		if (AppState.getInstance().uiPrefComponents != null) {
			AppState.getInstance().uiPrefComponents.setPreferencesForTextView(
					question_tv, BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		question_tv.setText(question.getQuestion());
		return question_tv;
	}

	public RelativeLayout createOptionsGrid() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(layoutParams);
		GridView gv = new GridView(getContext());
		// One column makes the grid behave as a vertical list of slider rows.
		gv.setNumColumns(1);
		RelativeLayout.LayoutParams gv_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gv_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gv.setLayoutParams(gv_params);
		// Keeps the scrollbar visible instead of letting it fade, and disables overscroll effects
		// at the ends.
		gv.setScrollbarFadingEnabled(false);
		gv.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		// The adapter gets the question and callback directly, so the rows it produces work on the
		// question's own data.
		gv.setAdapter(new SurveySliderAdapter(question, callback));
		gv.setOnItemClickListener(new MultipleSliderItemClickListener(this));
		layout.addView(gv);
		return layout;
	}

}
