/*
 * Runs a rating as a sequence of steps inside one vertical layout, with showStep replacing the
 * previous step each time. BKRatingView reports a submitted rating to onRatingSubmitted. That
 * method uses isHighRating and the info's show flags to pick the store question, the feedback box
 * or the end. Every path ends in finishRating, which uploads one response built from the shared
 * RatingInfo and closes through the SurveyCallback.
 */
package com.quadavan.activity.ratings.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadavan.activity.ratings.RatingActionListener;
import com.quadavan.activity.ratings.RatingConstants;
import com.quadavan.activity.ratings.RedirectionListener;
import com.quadavan.activity.ratings.pojos.RatingInfo;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The steps of a rating: the rating input with its Submit button; then, when asked for, the
 * feedback box (a rating below the rating level) or the store question (a rating at or above it).
 * The answer (rating, feedback, whether the user went to the store) is uploaded at the end.
 */
public class RatingFlowView extends LinearLayout implements RatingActionListener, RedirectionListener, RedirectionChoiceListener {
    private ActivityContext activity;
    private RatingInfo ratingInfo;
    private SurveyCallback surveyCallback;
    /**
     * -1 means the store question was never answered, 1 means yes and 0 means no; finishRating
     * sends it as "redirected".
     */
    private int redirected = -1;

    public RatingFlowView(Context context, ActivityContext activity, SurveyCallback surveyCallback) {
        super(context);
        this.activity = activity;
        this.ratingInfo = activity.getRatingInfo();
        this.surveyCallback = surveyCallback;
        setOrientation(VERTICAL);
        BKRatingView ratingView = new BKRatingView(context, ratingInfo, this);
        showStep(ratingView, ratingView.clickListener);
    }

    /**
     * Clears the previous step first, so only one step and at most one Submit button are ever
     * present. A null listener, as for the store question, leaves out Submit because that step
     * reports through onYesClicked and onNoClicked.
     */
    private void showStep(View step, OnClickListener submitListener) {
        removeAllViews();
        // The step gives up height to the Submit button under it when the card is short.
        addView(step, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        if (submitListener != null) {
            Button submit = new Button(getContext());
            submit.setText("Submit");
            submit.setTextColor(Color.WHITE);
            submit.setBackgroundColor(Color.parseColor("#458bba"));
            submit.setOnClickListener(submitListener);
            addView(submit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A like/dislike rating counts as high only for a like (value 1). Other types compare with the
     * rating level: a level of 4 makes 4 and 5 high and 3 low.
     */
    private boolean isHighRating() {
        if (ratingInfo.getRatingType() == RatingConstants.RatingType.RATING_LIKE_DISLIKE.getValue()) {
            return ratingInfo.getRatingValue() == RatingConstants.RatingType.RATING_LIKE.getValue();
        }
        return ratingInfo.getRatingValue() >= ratingInfo.getRatingLevel();
    }

    @Override
    public void onRatingSubmitted() {
        // A high rating without redirection, or a low one without feedback, finishes at once with
        // redirected still -1.
        if (isHighRating() && ratingInfo.isShowRedirection()) {
            showStep(new BKRatingRedirectionView(getContext(), this), null);
        } else if (!isHighRating() && ratingInfo.isShowFeedback()) {
            BKRatingFeedbackView feedbackView = new BKRatingFeedbackView(getContext(), ratingInfo, this);
            showStep(feedbackView, feedbackView.clickListener);
        } else {
            finishRating();
        }
    }

    @Override
    public void onFeedbackSubmitted() {
        finishRating();
    }

    @Override
    public void onYesClicked(View view) {
        redirected = 1;
        // An empty store URL skips opening the store but still records the yes.
        if (!TextUtils.isEmpty(ratingInfo.getStoreUrl())) {
            try {
                Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(ratingInfo.getStoreUrl()));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from this view's context even
                // when that context is not an Activity.
                store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(store);
            } catch (ActivityNotFoundException e) {
                BKUtilLogger.showErrorLog("bk_test", "no store app", e);
            }
        }
        finishRating();
    }

    @Override
    public void onNoClicked(View view) {
        redirected = 0;
        finishRating();
    }

    private void finishRating() {
        JSONObject response = new JSONObject();
        try {
            response.put("ratingType", ratingInfo.getRatingType());
            response.put("rating", ratingInfo.getRatingValue());
            response.put("feedback", ratingInfo.getHint());
            response.put("redirected", redirected);
        } catch (JSONException e) {
            // On a JSON error nothing is uploaded and the callback is not told.
            return;
        }
        ActivityResponse.send(getContext(), activity, response);
        surveyCallback.onClose();
    }
}
