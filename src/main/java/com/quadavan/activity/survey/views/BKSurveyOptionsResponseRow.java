/*
 * Builds one option row of a choice question: a non-clickable check box, a hidden single-line note
 * field, a one-pixel divider and a hidden multi-line free-form field. Taps go to the wrapper
 * layout's OptionsCheckClickListener, which is given this row. The check box uses a checkbox
 * selector for the two multiple-selection types and a radio selector for any other type.
 * bindOption lets a row be reused for another option by swapping its text watchers around the text
 * updates. setSelectedState shows or hides the note and mirrors the selection into the option's
 * freeForm flag.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quadavan.R;
import com.quadavan.activity.survey.QuestionKinds.QuestionType;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.SelectorDrawables;

public class BKSurveyOptionsResponseRow extends LinearLayout {
	/**
	 * Set as a side effect of getImageResourceID, according to the question type.
	 */
	private boolean multiSelect = false;
	private boolean selected = false;
	/**
	 * Copied from option.isSelected() in the constructor and in bindOption; it decides whether
	 * selecting the row may show the note field.
	 */
	private boolean hasFreeForm = false;
	private LinearLayout rowLayout;
	private CheckBox checkBox;
	private boolean editable = false;
	private String optionText;
	private EditText freeFormEdit;
	private int position = 0;
	com.quadavan.uicomponents.SurveyOptionsAdapter uiHandler;
	private OptionSelectedCallback callback;
	com.quadavan.activity.survey.pojos.SurveyOption option;
	private SurveyQuestion question;
	private SurveyDimens dimens;
	EditText noteEdit;
	/**
	 * The watcher instances are kept so bindOption can remove exactly the ones it attached
	 * earlier.
	 */
	private SurveyTextWatcher noteWatcher;
	private SurveyTextWatcher freeFormWatcher;

	/**
	 * Every field read by createRowLayout (option, optionText, question, dimens) is assigned
	 * before addView builds the row.
	 */
	public BKSurveyOptionsResponseRow(Context context,
			com.quadavan.uicomponents.SurveyOptionsAdapter ui, SurveyQuestion sq,
			SurveyOption so, OptionSelectedCallback cb) {
		super(context);
		uiHandler = ui;
		callback = cb;
		option = so;
		optionText = so.label;
		question = sq;
		dimens = new SurveyDimens(context);
		hasFreeForm = option.isSelected();
		addView(createRowLayout());
	}

	/**
	 * The minHeight argument becomes the layout height itself: the note field passes WRAP_CONTENT
	 * and the free-form field passes a pixel height. The margins argument sets only the top and
	 * bottom; the sides are fixed at 10.
	 */
	private EditText createEditText(int visibility, boolean singleLine,
			String hint, int minHeight, int margins) {
		EditText editText;
		LinearLayout.LayoutParams edittextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, minHeight);
		edittextParams.setMargins(10, margins, 10, margins);

		editText = new EditText(getContext());
		editText.setVisibility(visibility);
		editText.setGravity(Gravity.START | Gravity.TOP);
		editText.setTextSize(new SurveyDimens(getContext())
				.getAdaptiveBodySize());
		editText.setHint(hint);
		editText.setId(R.id.SURVEY_EDIT_VIEW);
		editText.setHintTextColor(Color.GRAY);
		editText.setSingleLine(singleLine);
		editText.setBackgroundResource(R.drawable.rounded_corners_edittext);
		editText.setCursorVisible(true);
		editText.setLayoutParams(edittextParams);
		return editText;
	}

	/**
	 * Only Q_MULTIPLE_SELECTION_WITH_FREE_FORM and Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM get the
	 * checkbox selector. Every other type, including a null type, gets the radio selector. It also
	 * updates multiSelect.
	 */
	private StateListDrawable getImageResourceID() {
		StateListDrawable stateListResource;
		if (question.getType() == QuestionType.Q_MULTIPLE_SELECTION_WITH_FREE_FORM
				|| question.getType() == QuestionType.Q_MULTIPLE_SELECTION_WITHOUT_FREE_FORM) {
			multiSelect = true;
			stateListResource = SelectorDrawables.createCheckBoxSelector(
					getContext(), multiSelect);
		} else {
			multiSelect = false;
			stateListResource = SelectorDrawables.createRadioSelector(
					getContext(), multiSelect, true);
		}
		return stateListResource;
	}

	/**
	 * Assigns rowLayout, which setIndex tags later. After the constructor has run, the field is
	 * always set.
	 */
	public LinearLayout createRowLayout() {
		rowLayout = new LinearLayout(getContext());
		rowLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowLayout.setLayoutParams(layoutParams);
		rowLayout.addView(createOptionLayout());
		return rowLayout;
	}

	/**
	 * freeFormEdit is created GONE; in this class, this method is the only thing that changes its
	 * visibility.
	 */
	public void setFreeFormVisibility(int visible) {
		freeFormEdit.setVisibility(visible);
	}

	/**
	 * Rebinds the row's widgets to another option and needs the widgets built by getCheckBox. The
	 * checked state comes from isEnabled(), and hasFreeForm is taken again from isSelected().
	 */
	public void bindOption(SurveyOption so) {
		option = so;
		checkBox.setChecked(option.isEnabled());
		optionText = so.label;
		checkBox.setText(optionText);
		hasFreeForm = option.isSelected();
		// The old watchers are detached before setText, so the programmatic text is not written
		// through them into the previously bound option or question.
		noteEdit.removeTextChangedListener(noteWatcher);
		freeFormEdit.removeTextChangedListener(freeFormWatcher);
		noteEdit.setText(option.getHint());
		freeFormEdit.setText(question.getFreeFormAnswer());
		// The new watchers are attached only after the text is set, so they react to the user's
		// later edits and not to this rebinding.
		noteWatcher = new SurveyTextWatcher(null, option, 1);
		noteEdit.addTextChangedListener(noteWatcher);
		freeFormWatcher = new SurveyTextWatcher(question, option, 2);
		freeFormEdit.addTextChangedListener(freeFormWatcher);
	}

	/**
	 * @param state
	 *            pass true to select this option, false to unselect it
	 */
	public void setSelectedState(boolean state) {
		// Selecting shows the note field only when hasFreeForm is true; clearing always hides it.
		// In both cases option.freeForm and selected follow the new state.
		if (state) {
			if (hasFreeForm) {
				noteEdit.setVisibility(View.VISIBLE);
			}
			option.freeForm = true;
			selected = true;
		} else {
			noteEdit.setVisibility(View.GONE);
			option.freeForm = false;
			selected = false;
		}
	}

	/**
	 * The check box ignores clicks, so a tap anywhere in this wrapper is handled by
	 * OptionsCheckClickListener, which is given this row.
	 */
	public LinearLayout createOptionLayout() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.addView(getCheckBox());
		ll.setLayoutParams(ll_params);
		ll.setOnClickListener(new OptionsCheckClickListener(this));
		return ll;
	}

	/**
	 * Builds the column (check box, note field, divider, free-form field) and assigns checkBox,
	 * noteEdit and freeFormEdit, which bindOption, setSelectedState and setFreeFormVisibility rely
	 * on.
	 */
	public View getCheckBox() {
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams listview_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(listview_params);
		// Display scale factor, for example 1.5 on HIGH and 2.0 on XHIGH, used to turn the stroke
		// width into pixels.
		float scale = getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBox = new CheckBox(getContext());
		checkBox.setClickable(false);
		checkBox.setTextSize(new SurveyDimens(getContext())
				.getAdaptiveBodySize());
		checkBox.setLayoutParams(optionParams);
		checkBox.setGravity(Gravity.CENTER_VERTICAL);
		checkBox.setChecked(option.isEnabled());
		// All four sides first get the adaptive size. The left side then grows by stroke width
		// times scale, rounded. For example, a non-large HIGH device gives 13 + (int)(8 × 1.5 +
		// 0.5) = 25, and a non-large XHIGH device gives 13 + (int)(1 × 2.0 + 0.5) = 15.
		checkBox.setPadding(dimens.getAdaptiveSize(),
				dimens.getAdaptiveSize(), dimens.getAdaptiveSize(),
				dimens.getAdaptiveSize());
		checkBox.setTextColor(Color.BLACK);
		checkBox.setTypeface(Typeface.DEFAULT);
		// shift the label right to leave room for the selector drawable
		checkBox.setPadding(
				checkBox.getPaddingLeft()
						+ (int) ((dimens.getAdaptiveStrokeWidth() * scale) + 0.5f),
				checkBox.getPaddingTop(), checkBox.getPaddingRight(),
				checkBox.getPaddingBottom());
		checkBox.setText((optionText));
		checkBox.setMaxLines(3);
		checkBox.setEllipsize(TextUtils.TruncateAt.END);
		// Calling this also sets multiSelect from the question type.
		checkBox.setButtonDrawable(getImageResourceID());
		// The note field starts hidden, is a single line, wraps its content height and has 5-pixel
		// vertical margins; the option's text is used as its hint.
		noteEdit = createEditText(View.GONE, true, option.getText(),
				LayoutParams.WRAP_CONTENT, 5);
		// A mode 1 watcher bound only to the option, with no question.
		noteWatcher = new SurveyTextWatcher(null, option, 1);
		noteEdit.addTextChangedListener(noteWatcher);
		// The free-form field's fixed height comes from the height table: 300 pixels on HIGH and
		// XHIGH, for example. Its vertical margins come from the medium spacing.
		int freeFormMinimumHeight = new SurveyDimens(getContext())
				.getMinHeightPixels();
		freeFormEdit = createEditText(View.GONE, false,
				question.getFreeFormHint(), freeFormMinimumHeight,
				new SurveyDimens(getContext()).getSpacingMedium());
		// Replaces the padding from the background drawable with 10 pixels on the sides and none
		// on the top and bottom.
		freeFormEdit.setPadding(10, 0, 10, 0);
		freeFormWatcher = new SurveyTextWatcher(question, option, 2);
		freeFormEdit.addTextChangedListener(freeFormWatcher);
		ll.addView(checkBox);
		ll.addView(noteEdit);
		// One-pixel light gray divider between the note and free-form fields, with small margins
		// above and below.
		View v = new View(getContext());
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		vp.setMargins(0, dimens.getMarginSmall(), 0, dimens.getMarginSmall());
		v.setLayoutParams(vp);
		v.setBackgroundColor(Color.LTGRAY);
		ll.addView(v);
		ll.addView(freeFormEdit);
		return ll;
	}

	/**
	 * The tag goes on the inner rowLayout, not on this row view itself.
	 */
	public void setIndex(int index) {
		rowLayout.setTag(index);
	}

}
