/*
 * Reads the ActivityContext that ActivityLauncher puts in the intent and builds the matching view
 * inside BKActivityLayout. It is the SurveyCallback for both the layout's close button and the
 * activity views, so every close path ends in onClose. Back press is routed there too.
 */
package com.quadavan.activitymanager;

import android.os.Bundle;
import android.view.View;

import com.quadavan.AppState;
import com.quadavan.BKAbsActivity;
import com.quadavan.activity.badges.BadgeViewFactory;
import com.quadavan.activity.inappmessage.views.InAppMessageFrame;
import com.quadavan.activity.opinionpoll.Views.OpinionPollView;
import com.quadavan.activity.ratings.views.RatingFlowView;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activity.survey.views.SurveyView;
import com.quadavan.activity.tutorials.TutorialView;
import com.quadavan.baseclass.BKActivityLayout;

import java.util.HashMap;

/**
 * Shows one activity (survey, rating, poll, in-app message, badge or tutorial) given in the
 * "activityContext" extra, framed by BKActivityLayout. Opening it records the requested and taken
 * events; closing it without an answer records the skipped event.
 */
public class BKActivityHostActivity extends BKAbsActivity implements SurveyCallback {
    public static final String EXTRA_ACTIVITY = "activityContext";
    private ActivityContext activityContext;
    /**
     * Set on the first onClose, so a second close, e.g. the button and then back, does nothing.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = (ActivityContext) getIntent().getSerializableExtra(EXTRA_ACTIVITY);
        // Without the extra the screen finishes at once, before any layout, event or callback.
        if (activityContext == null) {
            finish();
            return;
        }
        BKActivityLayout layout = new BKActivityLayout(this, activityContext.getActivityType(), this);
        layout.setContent(createContent());
        setContentView(layout);
        // Events are recorded only after the content view is set, so a view that throws while
        // being built records nothing.
        notifyActivityRequested(eventArgs());
        notifyActivityTaken(eventArgs());
        if (AppState.getInstance().activityCallback != null) {
            AppState.getInstance().activityCallback.onActivityCreated();
        }
    }

    private View createContent() {
        // Any type without its own case, in-app messages included, gets the in-app message frame.
        switch (activityContext.getActivityType()) {
            case ACTIVITY_SURVEY:
                return new SurveyView(this, activityContext, this);
            case ACTIVITY_RATINGS:
                return new RatingFlowView(this, activityContext, this);
            case ACTIVITY_OPINION_POLL:
                return new OpinionPollView(this, activityContext, this);
            case ACTIVITY_BADGES:
                return new BadgeViewFactory(getApplicationContext(), activityContext, this).createView(this);
            case ACTIVITY_TUTORIAL:
                return new TutorialView(this, activityContext, this);
            default:
                return new InAppMessageFrame(this, activityContext, this);
        }
    }

    /**
     * A fresh map on each call, so the requested, taken and skipped events never share one.
     */
    private HashMap<String, Object> eventArgs() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("campaignId", activityContext.getCampaignId());
        args.put("activityId", activityContext.getActivityId());
        args.put("activityType", activityContext.getActivityType().getValue());
        return args;
    }

    public ActivityContext getActivityContext() {
        return activityContext;
    }

    @Override
    public void onClose() {
        if (closed) {
            return;
        }
        closed = true;
        // An answered activity (ActivityResponse sets responded), or one whose skip was already
        // reported, records no further skip.
        if (!activityContext.isResponded() && !activityContext.isSkipReported()) {
            notifyActivitySkipped(eventArgs());
        }
        endActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to onClose instead of super, so it records a skip like the close button and
        // passes through the same guard.
        onClose();
    }
}
