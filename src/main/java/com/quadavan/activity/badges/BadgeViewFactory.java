package com.quadavan.activity.badges;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityTracker;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.database.operations.InboxDatabaseOperations;

/**
 * Builds the layout that holds the badge view
 */

public class BadgeViewFactory {


    /**
     * Database operations
     */
    private InboxDatabaseOperations database;

    /**
     * activity context
     */
    private ActivityContext activity = null;

    /**
     * Survey callback
     */
    private SurveyCallback survey = null;

    /**
     * Constructor with provided ctx, activity object and survey callback interface
     *
     * @param applicationContext current application context
     * @param activity           activity pojo object
     * @param survey             survey callback interface
     */
    public BadgeViewFactory(Context applicationContext, ActivityContext activity, SurveyCallback survey) {
        this.activity = activity;
        this.survey = survey;
        database = new InboxDatabaseOperations(applicationContext);
        // The created layout is never stored; only its constructor side effects remain.
        new BKActivityLayout(applicationContext, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, survey);
    }

    /**
     * @param context context used to create the views
     * @return layout holding the badge view
     */
    public View createView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // add the badge view only when activity data is present
        if (activity.getActivityData() != null) {
            layout.addView(new BadgeResponseView(context, activity, survey));
            // Marks the badge displayed when the view is added, not when it is actually shown.
            new ActivityTracker(context).markActivityDisplayed(activity.getBadgeData().getActivityInfo().getActivityId());
        }
        return layout;
    }

}
