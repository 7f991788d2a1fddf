/*
 * Shows a poll's question, a list of its options and one button that first votes and then closes.
 * The first accepted press uploads the checked option, swaps the list for a BKOpinionGraphView at
 * the same position and relabels the button. Later presses, or a graph tap reported through
 * onViewClicked, close via the SurveyCallback. The selection lives in the poll's option flags and
 * its optionSelected flag, which this view only reads.
 */
package com.quadavan.activity.opinionpoll.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadavan.activity.opinionpoll.OpinionOptionsAdapter;
import com.quadavan.activity.opinionpoll.OpinionPollClickHandler;
import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activity.survey.SurveyDimens;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An opinion poll: the question and its options; "Vote" uploads the chosen option and shows the
 * result chart (bar or pie) with this vote counted. Tapping the result or "Close" closes the poll.
 */
public class OpinionPollView extends LinearLayout implements View.OnClickListener, OpinionPollClickHandler {
    private ActivityContext activity;
    private OpinionPoll poll;
    private SurveyCallback surveyCallback;
    private Button actionButton;
    private ListView optionsList;
    /**
     * Becomes true once a vote is uploaded; from then on the button closes instead of voting, so
     * one view never uploads twice.
     */
    private boolean voted;

    public OpinionPollView(Context context, ActivityContext activity, SurveyCallback surveyCallback) {
        super(context);
        this.activity = activity;
        this.poll = activity.getOpinionPoll();
        this.surveyCallback = surveyCallback;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        TextView question = new TextView(context);
        question.setText(poll.getQuestion());
        question.setTextSize(new SurveyDimens(context).getAdaptiveTitleSize());
        question.setTextColor(Color.parseColor("#458bba"));
        question.setGravity(Gravity.CENTER);
        question.setPadding(16, 16, 16, 16);
        addView(question);

        optionsList = new ListView(context);
        optionsList.setAdapter(new OpinionOptionsAdapter(context, poll));
        addView(optionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        actionButton.setText("Vote");
        actionButton.setOnClickListener(this);
        addView(actionButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the index of the first checked option, or -1 when none is checked; options checked
     * as [false, true, true] give 1.
     */
    private int checkedIndex() {
        for (int i = 0; i < poll.getOptions().size(); i++) {
            if (poll.getOptions().get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (voted) {
            surveyCallback.onClose();
            return;
        }
        int checked = checkedIndex();
        // A vote needs both the poll's selected flag and an actually checked option; otherwise the
        // press is ignored and the user can keep choosing.
        if (!poll.isOptionSelected() || checked < 0) {
            return;
        }
        voted = true;
        JSONObject response = new JSONObject();
        try {
            response.put("optionId", poll.getOptions().get(checked).getId());
            response.put("optionIndex", checked);
        } catch (JSONException e) {
            return;
        }
        ActivityResponse.send(getContext(), activity, response);

        BKOpinionGraphView graphView = new BKOpinionGraphView(getContext(), poll.getGraphType(), poll, this);
        graphView.setOnClickListener(graphView.clickListener);
        // The chart takes the list's child index, so it lands between the question and the button.
        int index = indexOfChild(optionsList);
        removeView(optionsList);
        // The chart gives up height to the Close button under it.
        addView(graphView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        // The checked index tells the chart which option gets this vote, because the stored counts
        // are from before it.
        graphView.animateVotes(checked);
        actionButton.setText("Close");
    }

    @Override
    public void onViewClicked(View view) {
        surveyCallback.onClose();
    }
}
