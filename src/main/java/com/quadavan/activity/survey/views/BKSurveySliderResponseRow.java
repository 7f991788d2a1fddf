/*
 * Builds one survey row for a slider answer: an optional caption, a label showing the chosen
 * value, a seek bar, end-value labels under it, and a free-form text field if the option is
 * already selected. SliderSeekBarListener reads this row's package-private option, question,
 * callback and value label directly. It offsets raw progress by option.getMaxLength() and writes
 * the rating and flags back. SurveySliderAdapter creates rows and calls bindOption and setIndex on
 * every getView, so a recycled row is pointed at another option without rebuilding its views.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.SurveyTextWatcher;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveySliderResponseRow extends LinearLayout {

    /**
     * SliderSeekBarListener sets this label's text and x position directly, so it is created in
     * buildContentView before the seek bar gets its listener.
     */
    TextView selectedPositionView;
    /**
     * option, question and callback are read and updated by SliderSeekBarListener; option is
     * replaced by bindOption when the adapter reuses this row.
     */
    SurveyOption option;
    SurveyQuestion question;
    OptionSelectedCallback callback;
    /**
     * Null unless the option was selected when the content was built; bindOption and setVisibility
     * both check for that.
     */
    private EditText freeFormEditText;
    private SurveyTextWatcher freeFormTextWatcher;
    private LinearLayout contentLayout;
    private SurveyDimens settings;
    private SurveySliderAdapter adapter;

    /**
     * The view tree is built once, for the option given here; later options arrive through
     * bindOption, which updates the existing views.
     */
    public BKSurveySliderResponseRow(Context context, SurveyQuestion question, SurveyOption option,
                                     OptionSelectedCallback callback) {
        super(context);
        this.option = option;
        this.question = question;
        this.callback = callback;
        settings = new SurveyDimens(context);
        adapter = new SurveySliderAdapter(question, callback);
        addView(buildContentView());
    }

    /**
     * Puts the two end values on one line: getMaxLength at the start side, which is progress 0,
     * and getMinLength at the end side, which is full progress, matching the range set in
     * buildSeekBar. Both views share one match-parent LayoutParams, so gravity alone places each
     * text.
     */
    private View buildMinMaxLabels() {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView maxLabelView = new TextView(getContext());
        maxLabelView.setText(String.valueOf(option.getMaxLength()));
        maxLabelView.setGravity(Gravity.START);
        maxLabelView.setId(R.id.SLIDER_MIN_POSITION);
        maxLabelView.setPadding(20, 0, 0, 0);
        maxLabelView.setLayoutParams(layoutParams);
        layout.addView(maxLabelView);
        TextView minLabelView = new TextView(getContext());
        minLabelView.setText(String.valueOf(option.getMinLength()));
        minLabelView.setId(R.id.SLIDER_MAX_POSITION);
        minLabelView.setGravity(Gravity.END);
        minLabelView.setPadding(0, 0, 20, 0);
        minLabelView.setLayoutParams(layoutParams);
        layout.addView(minLabelView);
        return layout;
    }

    private View buildSelectedPositionView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectedPositionView = new TextView(getContext());
        selectedPositionView.setId(R.id.SLIDER_SELECTED_POSITION);
        selectedPositionView.setLayoutParams(layoutParams);
        // Starts at getMaxLength, the value shown for progress 0.
        selectedPositionView.setText(String.valueOf(option.getMaxLength()));
        selectedPositionView.setPadding(5, 0, 5, 0);
        layout.addView(selectedPositionView);
        return layout;
    }

    /**
     * Text typed here goes to the option's note through SurveyTextWatcher; this field exists only when
     * the option was selected at build time.
     */
    private View buildFreeFormEditText() {
        int minHeightPixels = new SurveyDimens(getContext()).getMinHeightPixels();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeightPixels);
        layoutParams.setMargins(5, new SurveyDimens(getContext()).getSpacingLarge(), 5, 10);
        freeFormEditText = new EditText(getContext());
        freeFormEditText.setBackgroundResource(R.drawable.rounded_corners_edittext);
        freeFormEditText.setHint(option.getText());
        freeFormEditText.setTextSize(new SurveyDimens(getContext()).getCaptionSize());
        freeFormEditText.setHintTextColor(Color.GRAY);
        freeFormEditText.setGravity(Gravity.START | Gravity.TOP);
        freeFormEditText.setCursorVisible(true);
        freeFormEditText.setId(R.id.SURVEY_FREE_FORM_TEXT);
        // bindOption recreates this watcher whenever the row is rebound, so typing follows
        // whichever option the row currently shows.
        freeFormTextWatcher = new SurveyTextWatcher(question, option, 1);
        freeFormEditText.addTextChangedListener(freeFormTextWatcher);
        freeFormEditText.setLayoutParams(layoutParams);
        return freeFormEditText;
    }

    public LinearLayout buildContentView() {
        contentLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The caption, and with it the RATING_SLIDER_LABEL id that bindOption looks up, exists
        // only if the label was non-empty at build time.
        if (!TextUtils.isEmpty(option.getLabel())) {
            contentLayout.addView(buildLabelView());
        }
        // The order of these calls is the vertical stacking order: value label, seek bar, end
        // labels, then the optional text field.
        contentLayout.addView(buildSelectedPositionView());
        contentLayout.addView(buildSeekBar());
        contentLayout.addView(buildMinMaxLabels());
        if (option.isSelected()) {
            contentLayout.addView(buildFreeFormEditText());
        }
        contentLayout.setLayoutParams(layoutParams);
        return contentLayout;
    }

    public void bindOption(SurveyOption option) {
        this.option = option;
        // Removing the old watcher first stops typing from still writing into the previous option
        // after the row is recycled.
        if (freeFormEditText != null) {
            freeFormEditText.removeTextChangedListener(freeFormTextWatcher);
            freeFormTextWatcher = new SurveyTextWatcher(question, option, 1);
            freeFormEditText.addTextChangedListener(freeFormTextWatcher);
        }
        View rating_slider = findViewById(R.id.RATING_SLIDER);
        if (rating_slider != null) {
            if (rating_slider instanceof SeekBar) {
                // The rating is truncated to an int and used as raw progress, e.g. 3.7 gives
                // progress 3; when the value changes, SeekBar notifies its listener, which
                // refreshes the value label.
                float rating = option.getRating();
                ((SeekBar) rating_slider).setProgress((int) rating);
            }
            // The caption step runs only when the seek bar is found, and the text step only when
            // the caption exists too.
            View rating_slider_label = findViewById(R.id.RATING_SLIDER_LABEL);
            if (rating_slider_label != null) {
                if (rating_slider_label instanceof TextView) {
                    ((TextView) rating_slider_label).setText(option.getLabel());
                }
                View free_form_text_view = findViewById(R.id.SURVEY_FREE_FORM_TEXT);
                if (free_form_text_view != null && free_form_text_view instanceof EditText) {
                    // getHint must not be null here. A non-empty hint becomes the field's text and
                    // reaches the new option, because the new watcher is already attached; an
                    // empty hint keeps the text that was there before.
                    if (!option.getHint().isEmpty()) {
                        ((EditText) free_form_text_view).setText(option.getHint());
                    }
                }
            }
        }
    }

    public TextView buildLabelView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView captionTextView = new TextView(getContext());
        captionTextView.setTextSize(new SurveyDimens(getContext()).getAdaptiveBodySize());
        captionTextView.setLayoutParams(layoutParams);
        captionTextView.setMaxLines(3);
        captionTextView.setEllipsize(TextUtils.TruncateAt.END);
        captionTextView.setTypeface(Typeface.DEFAULT);
        captionTextView.setTextColor(Color.parseColor("#626a72"));
        // Defaults are set first so that any app-wide UI preferences applied here can override
        // them.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents
                    .setPreferencesForTextView(captionTextView, BKActivityTypes.ACTIVITY_SURVEY,
                            BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_OPTION_TV);
        }
        captionTextView.setText(option.getLabel());
        captionTextView.setId(R.id.RATING_SLIDER_LABEL);
        // Side padding equals the icon size from SurveyDimens.
        captionTextView.setPadding(settings.getIconSize(), 0, settings.getIconSize(), 0);
        return captionTextView;
    }


    public View buildSeekBar() {
        BKUtilLogger.showErrorLog("bk_test", "addSeekBar-BKSurveyRatingResponseRow");
        SeekBar seekBar = new SeekBar(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        seekBar.setLayoutParams(layoutParams);
        // The range runs from getMaxLength to getMinLength: e.g. 1 and 10 give max 9, so progress
        // 0 to 9 shows 1 to 10.
        seekBar.setMax(option.getMinLength() - option.getMaxLength());
        seekBar.setId(R.id.RATING_SLIDER);
        // The 44px side padding matches KEY_WIDTH in SliderSeekBarListener; change both together
        // or the value label drifts away from the thumb.
        seekBar.setPadding(44, 0, 44, 0);
        seekBar.setMinimumHeight(2);
        // The theme-aware getDrawable overload exists from Lollipop on; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress, getContext().getTheme()));
            seekBar.setThumb(getResources().getDrawable(R.drawable.slider_control, getContext().getTheme()));

        } else {
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.slider_progress));
            seekBar.setThumb(getResources().getDrawable(R.drawable.slider_control));
        }
        seekBar.setOnSeekBarChangeListener(new SliderSeekBarListener(this));
        return seekBar;
    }

    public void setIndex(int position) {
        // The index goes on the content layout because the row's own tag holds the adapter's
        // ViewHolder.
        contentLayout.setTag(position);
    }

    public void setOption(SurveyOption option) {
        // Only the field changes here: unlike bindOption, this leaves the watcher, seek bar and
        // texts on the old option.
        this.option = option;
    }

    // Only the free-form text field is shown or hidden, not the row itself.
    @Override
    public void setVisibility(int visibility) {
        // freeFormEditText is null unless the option was selected when built, so it is skipped
        // otherwise.
        if (freeFormEditText != null) {
            freeFormEditText.setVisibility(visibility);
        }
    }
}
