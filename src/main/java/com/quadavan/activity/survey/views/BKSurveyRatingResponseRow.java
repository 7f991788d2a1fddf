/*
 * Builds one answer row for a rating-type survey question and binds it to a single SurveyOption.
 * The constructor builds the row once: an optional label, then a rating bar, then a free-form
 * EditText only when the option is already selected. The bar is an emoji bar for emoji question
 * types and a star bar otherwise. The bar's tag holds the option's index in the question, and
 * rating changes go to a RatingChangeListener holding this row, while typed text goes through a
 * SurveyTextWatcher. setOption rebinds the existing views to another option by finding them
 * through their resource ids.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.QuestionKinds;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.BKUIAbsRatingBar;
import com.quadavan.uicomponents.BKUIEmojiBar;
import com.quadavan.uicomponents.BKUIRatingBar;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * One rating row of a survey question: an optional label, a star or emoji rating bar and an optional free-form text field.
 */
public class BKSurveyRatingResponseRow extends LinearLayout {
	/**
	 * Outer vertical layout built by createRowLayout; setIndex puts its tag on this layout.
	 */
	private LinearLayout rowLayout;
	SurveyOption option;
	SurveyQuestion question;
	OptionSelectedCallback callback;
	/**
	 * Set only when createFreeFormEditText runs, which happens only if the option was selected
	 * when the row was built; otherwise it stays null.
	 */
	private EditText freeFormText;
	/**
	 * Watcher currently attached to the text field. setOption removes it before attaching a new
	 * one, so only one is attached at a time.
	 */
	private SurveyTextWatcher textWatcher;
	private SurveyDimens metrics;

	public BKSurveyRatingResponseRow(Context context, SurveyQuestion question, SurveyOption option,
			OptionSelectedCallback callback) {
		super(context);
		this.option = option;
		this.question = question;
		this.callback = callback;
		// createLabel reads metrics, so metrics must be set before createRowLayout is called.
		metrics = new SurveyDimens(context);
		this.addView(createRowLayout());
	}

	/**
	 * The bitmap is scaled to exactly wantedWidth x wantedHeight, so the aspect ratio of the
	 * source bitmap is ignored. For example 40x20 gives an output of 40x20.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		Bitmap output = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
		return output;

	}

	private List<Bitmap> loadBitmaps(final int... resourceIds) {
		// Bitmaps come back in the same order as the resource ids. A resource that fails to decode
		// adds a null entry, because BitmapFactory returns null in that case.
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int res : resourceIds) {
			Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), res);
			bitmaps.add(bitmap);
		}
		return bitmaps;
	}

	private View createFreeFormEditText() {
		// Height is the SurveyDimens minimum height in pixels. The top margin is the large
		// spacing, while the side margins of 5 and the bottom margin of 10 are raw pixels, not
		// scaled by density.
		int minHeight = new SurveyDimens(getContext()).getMinHeightPixels();
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  minHeight);
		editTextParams.setMargins(5, new SurveyDimens(getContext()).getSpacingLarge(), 5, 10);
		freeFormText = new EditText(getContext());
		freeFormText.setBackgroundResource(R.drawable.rounded_corners_edittext);
		
		freeFormText.setHint(option.getText());
		freeFormText.setTextSize(new SurveyDimens(getContext()).getCaptionSize());
		freeFormText.setHintTextColor(Color.GRAY);
		// This id lets setOption find the field again with findViewById.
		freeFormText.setId(R.id.SURVEY_FREE_FORM_TEXT);
		freeFormText.setGravity(Gravity.TOP | Gravity.START);
		freeFormText.setCursorVisible(true);
		// Typed text is stored as the option's note through this watcher rather than through the
		// callback.
		textWatcher = new SurveyTextWatcher(question, option, 1);
		freeFormText.addTextChangedListener(textWatcher);
		freeFormText.setLayoutParams(editTextParams);
		return freeFormText;
	}

	public LinearLayout createRowLayout() {
		rowLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Top and bottom padding both come from SurveyDimens.getDensityTextSize.
		rowLayout.setPadding(0, SurveyDimens.getDensityTextSize(getContext()), 0, SurveyDimens.getDensityTextSize(getContext()));
		// A label is added only when it is non-empty. A row built for an option without a label
		// therefore has no RATING_LABEL view at all.
		if (!TextUtils.isEmpty(this.option.getLabel())) {
			rowLayout.addView(createLabel());
		}
		rowLayout.addView(createRatingBar());

		// The text field exists only if the option was selected when the row was built. For
		// example, an unselected option with a label gives just the label and the bar.
		if (this.option.isSelected()) {
			rowLayout.addView(createFreeFormEditText());

		}
		rowLayout.setLayoutParams(rowParams);
		// Android's setOnClickListener marks the view clickable even when the listener is null, so
		// taps on the row layout are consumed here rather than passed up.
		rowLayout.setOnClickListener(null);
		return rowLayout;
	}

	public TextView createLabel() {
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView label = new TextView(getContext());
		label.setTextSize(new SurveyDimens(getContext()).getAdaptiveBodySize());
		label.setLayoutParams(labelParams);
		label.setTypeface(Typeface.DEFAULT);
		label.setMaxLines(3);
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setTextColor(Color.parseColor("#626a72"));

		
		// Preferences are applied after the default size and color and before setText, so they can
		// replace the defaults. Without them the defaults stay and an error line is logged.
		if (AppState.getInstance().uiPrefComponents != null) {
			AppState.getInstance().uiPrefComponents.setPreferencesForTextView(label, BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Cant apply ui customization");
		}
		
		
		label.setText(option.getLabel());
		// Id used by setOption to update the label text.
		label.setId(R.id.RATING_LABEL);

		// Horizontal padding on both sides equals the icon size.
		label.setPadding(metrics.getIconSize(), 0, metrics.getIconSize(), 0);
		return label;
	}

	public View createRatingBar() {
		BKUtilLogger.showErrorLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
		// The default star bitmaps set the reference size: any replacement image is checked
		// against the width and height of the selected default star.
		Bitmap selectedRating = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_selected);

		Bitmap unSelectedRating = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_unselected);
		int selectedRatingHeight = selectedRating.getHeight();
		int selectedRatingWidth = selectedRating.getWidth();

		long time;

		// RATING IMAGES
		BKUIPrefComponents.BKUIRating ratingToApply = new BKUIPrefComponents.BKUIRating();
		ratingToApply.setSelectedRating(selectedRating);
		ratingToApply.setUnSelectedRating(unSelectedRating);

		// setRatingSelectorResource may replace the bitmaps held in ratingToApply. When AppState
		// has no preferences, the two default stars are kept.
		if (AppState.getInstance().uiPrefComponents != null) {
			AppState.getInstance().uiPrefComponents.setRatingSelectorResource(ratingToApply,
					BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityRatingTypes.BKACTIVITY_RATING);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply customization");
		}

		if (ratingToApply.getSelectedRating() != null) {
			selectedRating = ratingToApply.getSelectedRating();
			// A replacement larger than the default in either dimension is scaled to exactly the
			// default size, ignoring its aspect ratio; a smaller or equal one is kept. For
			// example, with a 48x48 default, a 96x64 image becomes 48x48 and a 32x32 image stays
			// 32x32.
			if (selectedRatingHeight < selectedRating.getHeight()
					|| selectedRatingWidth < selectedRating.getWidth()) {
				time = System.currentTimeMillis();
				selectedRating = scaleBitmap(selectedRating, selectedRatingWidth, selectedRatingHeight);
				BKUtilLogger.showErrorLog("bk_test", " time to scale selected=" + (System.currentTimeMillis() - time));
			}
		}
		if (ratingToApply.getUnSelectedRating() != null) {
			unSelectedRating = ratingToApply.getUnSelectedRating();
			// The unselected image is also compared with, and scaled to, the selected default
			// star's size. Both states therefore end up no larger than that size.
			if (selectedRatingHeight < unSelectedRating.getHeight()
					|| selectedRatingWidth < unSelectedRating.getWidth()) {
				time = System.currentTimeMillis();
				unSelectedRating = scaleBitmap(unSelectedRating, selectedRatingWidth, selectedRatingHeight);
				BKUtilLogger.showErrorLog("bk_test", " time to scale unselected=" + (System.currentTimeMillis() - time));
			}
		}

		LinearLayout.LayoutParams ratingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ratingLayoutParams.gravity = Gravity.CENTER;
		// Both emoji lists follow the same face order, with one selected bitmap and one default
		// bitmap per face; only the emoji bar uses them.
		List<Bitmap> activeList = loadBitmaps(R.drawable.verygood_smiley_select,
				R.drawable.good_smiley_select, R.drawable.nuetral_smiley_select, R.drawable.bad_smiley_select,
				R.drawable.verybad_smiley_select);

		List<Bitmap> nonactiveList = loadBitmaps(R.drawable.verygood_smiley_defult,
				R.drawable.good_smiley_defult, R.drawable.nuetral_smiley_defult, R.drawable.bad_smiley_defult,
				R.drawable.verybad_smiley_defult);


		BKUIAbsRatingBar ratingBar = null;
		// Emoji-rating and multiple-emoji questions get the emoji bar. Every other question type
		// gets the star bar, with the possibly customized star images.
		if (this.question.getType() == QuestionKinds.QuestionType.Q_EMOJI_RATING
				|| this.question.getType() == QuestionKinds.QuestionType.Q_MULTIPLE_EMOJI) {
			ratingBar = new BKUIEmojiBar(getContext(), activeList, nonactiveList);
		} else{
			ratingBar = new BKUIRatingBar(getContext(), selectedRating, unSelectedRating);
		}

		ratingBar.setId(R.id.RATING_BAR);
		// The tag is the option's position in the question's option list, found with indexOf, so
		// it is -1 if the option is not in that list.
		ratingBar.setTag(this.question.getOptions().indexOf(this.option));
		// A rating of zero or below leaves the bar in its initial state instead of setting it.
		if (this.option.getRating() > 0) {
			ratingBar.setRating(this.option.getRating());
		}
		ratingBar.setLayoutParams(ratingLayoutParams);
		ratingBar.setPadding(20, 0, 20, 0);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		return ratingBar;
	}

	/**
	 * Tags the outer row layout with the given index. This is separate from the rating bar's tag,
	 * which holds the option's position.
	 */
	public void setIndex(int index) {
		rowLayout.setTag(index);
	}

	/**
	 * Rebinds the existing views to another option without rebuilding them. Unlike the
	 * constructor, this sets the rating even when it is zero, so any earlier rating on the bar is
	 * replaced.
	 */
	public void setOption(SurveyOption option) {
		this.option = option;
		View ratingBar = findViewById(R.id.RATING_BAR);
		if (ratingBar != null) {
			if (ratingBar instanceof BKUIAbsRatingBar) {
				float rating = this.option.getRating();
				ratingBar.setTag(this.question.getOptions().indexOf(this.option));
				((BKUIAbsRatingBar) ratingBar).setRating(rating);
			}
			// The label and the text field are only updated when a rating bar exists.
			View ratingLabel = findViewById(R.id.RATING_LABEL);
			if (ratingLabel != null) {
				if (ratingLabel instanceof TextView) {
					((TextView) ratingLabel).setText(option.getLabel());
				}
			}

			View freeFormText = findViewById(R.id.SURVEY_FREE_FORM_TEXT);
			if (freeFormText != null && freeFormText instanceof EditText) {
				// The old watcher is removed before setText, so writing the new option's hint does
				// not reach the previous option's watcher. The new watcher is added afterwards, so
				// the hint does not pass through it either.
				if (textWatcher != null)
					((EditText) freeFormText).removeTextChangedListener(textWatcher);
				((EditText) freeFormText).setText(option.getHint());
				textWatcher = new SurveyTextWatcher(question, option, 1);
				((EditText) freeFormText).addTextChangedListener(textWatcher);
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if (freeFormText != null)
			freeFormText.setVisibility(visibility);
	}
}
