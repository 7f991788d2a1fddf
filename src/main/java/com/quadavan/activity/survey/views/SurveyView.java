/*
 * Builds a survey screen from the activity's parsed SurveySection: a header, a progress line, a
 * pager that cannot be swiped holding one answer view per question, and a Previous/Next button
 * row. Each answer view gets the shared responseListener, and the four hooks it can reach
 * (advanceQuestion, advanceOptionalQuestion, finishSurvey, submitSurvey) all call refreshQuestion.
 * refreshQuestion recomputes the progress text and the button visibility, label and enabled state
 * from currentPosition. On the last page Next builds a JSON answer list from the question models,
 * sends it through ActivityResponse, then asks the callback to close. currentPosition must stay in
 * step with the pager's current item, because the buttons and refreshQuestion read the field, not
 * the pager.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.survey.pojos.SurveySection;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.uicomponents.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A survey: the section title, one page per question in a pager that only the buttons move, a
 * "Previous" and a "Next" button; on the last page "Next" becomes "Submit", which uploads the
 * answers and closes the survey. A question whose sequence is 1 must be answered (its "required"
 * flag, set by the answer views, is true) before the survey moves on.
 */
public class SurveyView extends LinearLayout implements View.OnClickListener {
    /**
     * Never null once the constructor has run. An absent list becomes an empty one, so the page,
     * progress and upload loops simply see zero items.
     */
    ArrayList<SurveyQuestion> questions;
    BKUIViewPager pager;
    /**
     * Index of the question on screen. Only QuestionAdvancer.advance and the Previous branch of
     * onClick change it, and each of them moves the pager to the same index.
     */
    int currentPosition = 0;
    QuestionAdvancer advancer = new QuestionAdvancer();
    private ActivityContext activity;
    private SurveyCallback surveyCallback;
    /**
     * Created during field initialisation with this view, so it already exists when the
     * constructor builds the question views that receive it.
     */
    private OptionSelectedCallback responseListener = new SurveyOptionSelectedListener(this);
    private TextView progressView;
    private Button previousButton;
    private Button nextButton;

    /**
     * Moves the pager to the next question once the current page has faded out.
     */
    class QuestionAdvancer {
        void advance() {
            // The index is bumped first so that the pager move and the posted update both see the
            // new position.
            currentPosition++;
            // No smooth scroll: the page change happens while the pager is faded out, so a slide
            // would only show through.
            pager.setCurrentItem(currentPosition, false);
            // Posted rather than run directly, so it runs on the UI thread after the current pass;
            // it is handed this view.
            post(new SurveyDelayedUpdate(SurveyView.this));
        }
    }

    public SurveyView(Context context, ActivityContext activity, SurveyCallback surveyCallback) {
        super(context);
        this.activity = activity;
        this.surveyCallback = surveyCallback;
        SurveySection section = activity.getSurvey();
        // A missing question list becomes empty, so questions.size() below is always safe.
        questions = section.questions != null ? section.questions : new ArrayList<SurveyQuestion>();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        SurveyDimens dimens = new SurveyDimens(context);
        int padding = dimens.getPaddingSmall();

        TextView title = new TextView(context);
        title.setText(section.title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(dimens.getAdaptiveHeaderSize());
        title.setTextColor(Color.parseColor("#458bba"));
        title.setPadding(padding, padding, padding, padding);
        // Preferences, when registered, are applied after the defaults above and so override them.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(title, BKActivityTypes.ACTIVITY_SURVEY,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
        }
        addView(title);

        progressView = new TextView(context);
        progressView.setGravity(Gravity.CENTER);
        addView(progressView);

        // Pages are built eagerly in list order, so page index equals question index, which both
        // currentPosition and the upload's "index" rely on.
        View[] pages = new View[questions.size()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = createQuestionView(questions.get(i));
        }
        pager = new BKUIViewPager(context, false, false);
        // Paging is off so a swipe cannot skip past a required, unanswered question that canLeave
        // would hold; only the buttons move the pager.
        pager.setPagingEnabled(false);
        pager.setAdapter(new ViewPagerAdapter(pages));
        // Zero height with weight 1 gives the pager all the vertical space left after the title,
        // the progress line and the buttons.
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(pager);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        previousButton = createButton("Previous", BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_PREVIOUS_BUTTON);
        nextButton = createButton("Next", BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SURVEY_NEXT_BUTTON);
        buttons.addView(previousButton);
        buttons.addView(nextButton);
        addView(buttons);
        // Sets the progress text for the first page and disables Next if that first question
        // blocks leaving.
        refreshQuestion(this, currentPosition);
    }

    private Button createButton(String text, BKUIPrefComponents.BKActivityButtonTypes type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#458bba"));
        button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForButton(button, BKActivityTypes.ACTIVITY_SURVEY, type);
        }
        button.setOnClickListener(this);
        return button;
    }

    private View createQuestionView(SurveyQuestion question) {
        Context context = getContext();
        // The four selection kinds have no case of their own and fall through to the options view.
        switch (question.getType()) {
            case Q_TEXT:
                return new BKSurveyFreeTextResponseView(context, question, responseListener);
            case Q_RATING:
            case Q_EMOJI_RATING:
                return new BKSurveySingleRatingResponseView(context, question, responseListener);
            case Q_MULTIPLE_RATING:
            case Q_MULTIPLE_EMOJI:
                return new BKSurveyRatingResponseView(context, question, responseListener);
            case Q_SLIDER:
                return new BKSurveySliderRatingView(context, question, responseListener);
            case Q_MULTIPLE_SLIDER:
                return new BKSurveyMultipleSliderView(context, question, responseListener);
            default:
                return new BKSurveyOptionsResponseView(context, question, responseListener);
        }
    }

    /**
     * Shows the position and sets the buttons for the question at position.
     */
    static void refreshQuestion(SurveyView view, int position) {
        int count = view.questions.size();
        // For example, position 2 of 5 shows "3 / 5"; an empty survey shows a blank line.
        view.progressView.setText(count == 0 ? "" : (position + 1) + " / " + count);
        // INVISIBLE rather than GONE keeps its half of the row, so Next does not stretch across
        // the whole width on the first page.
        view.previousButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 1 question, position 0 is already the last, so the label reads "Submit"; with none,
        // count - 1 is -1 and it reads "Submit" too.
        view.nextButton.setText(position >= count - 1 ? "Submit" : "Next");
        // The count == 0 test short-circuits before questions.get, which would throw on an empty
        // list; an empty survey keeps Submit enabled.
        view.nextButton.setEnabled(count == 0 || view.canLeave(view.questions.get(position)));
    }

    /**
     * Fades the question at position in.
     */
    static void animateQuestion(SurveyView view, int position) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        view.pager.startAnimation(fadeIn);
    }

    private boolean canLeave(SurveyQuestion question) {
        // A question blocks leaving only when its sequence is 1 and its flag is false. For
        // example, sequence 1 with the flag unset returns false and Next stays disabled; sequence
        // 2 always returns true.
        return question.getSequence() != 1 || question.isRequired();
    }

    /**
     * The current question's answer changed; the buttons follow it.
     */
    void advanceQuestion() {
        refreshQuestion(this, currentPosition);
    }

    /**
     * The current question has no answer now; the buttons follow it.
     */
    void advanceOptionalQuestion() {
        refreshQuestion(this, currentPosition);
    }

    /**
     * The only question is answered; its Submit button follows it.
     */
    void finishSurvey() {
        refreshQuestion(this, currentPosition);
    }

    /**
     * The only question has no answer now; its Submit button follows it.
     */
    void submitSurvey() {
        refreshQuestion(this, currentPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // The same last-page test as the "Submit" label. With no questions, size - 1 is -1, so
            // the first tap uploads.
            if (currentPosition >= questions.size() - 1) {
                uploadAnswers();
            } else {
                // A 200 ms fade-out; its end listener is given this view, and currentPosition is
                // not touched here.
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(200);
                fadeOut.setAnimationListener(new AnimationEndAdvancer(this));
                pager.startAnimation(fadeOut);
            }
        } else if (v == previousButton && currentPosition > 0) {
            currentPosition--;
            // The pager moves at once, then fades in over 200 ms. The button state is left to the
            // listener that is handed this view, not refreshed here.
            pager.setCurrentItem(currentPosition, false);
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            fadeIn.setAnimationListener(new AnimationEndRefresher(this));
            pager.startAnimation(fadeIn);
        }
    }

    /**
     * Uploads every question's answer (ticked options, ratings, notes and free text) and closes.
     */
    private void uploadAnswers() {
        // Disabled before the response is built, so another tap cannot start a second upload.
        nextButton.setEnabled(false);
        JSONObject response = new JSONObject();
        try {
            JSONArray answers = new JSONArray();
            for (int i = 0; i < questions.size(); i++) {
                SurveyQuestion question = questions.get(i);
                JSONObject answer = new JSONObject();
                // "index" is the position in questions, which equals the page order.
                answer.put("index", i);
                // The ordinal uses the same encoding that SurveyParser reads a question's "type"
                // with.
                answer.put("type", question.getType().ordinal());
                // "answered" carries the same isRequired flag that canLeave checks.
                answer.put("answered", question.isRequired());
                answer.put("freeFormAnswer", question.getFreeFormAnswer());
                JSONArray options = new JSONArray();
                if (question.getOptions() != null) {
                    for (SurveyOption option : question.getOptions()) {
                        JSONObject opt = new JSONObject();
                        opt.put("position", option.getPosition());
                        opt.put("value", option.getValue());
                        // "selected" is filled from isEnabled, and "note" just below from getHint.
                        opt.put("selected", option.isEnabled());
                        opt.put("rating", option.getRating());
                        opt.put("note", option.getHint());
                        options.put(opt);
                    }
                }
                answer.put("options", options);
                answers.put(answer);
            }
            response.put("questions", answers);
        } catch (JSONException e) {
            // On a JSON failure nothing is sent and the survey stays open.
            return;
        }
        // The answer is sent before onClose, so closing never skips the upload.
        ActivityResponse.send(getContext(), activity, response);
        surveyCallback.onClose();
    }
}
