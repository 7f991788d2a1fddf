/*
 * A request goes out through NetworkClient and its answer comes back to this ResponseCallback. The
 * answer is then moved to the main thread, parsed with the parser for its activityType, and either
 * attached as a tip to the tracked screen or started in the host activity. The fields lastTag and
 * currentActivity are shared between the request and its later answer. A second launch before the
 * first answer arrives overwrites lastTag.
 */
package com.quadavan.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quadavan.AppState;
import com.quadavan.activity.badges.BadgeData;
import com.quadavan.activity.opinionpoll.OpinionPollParser;
import com.quadavan.activity.ratings.RatingParser;
import com.quadavan.activity.screenTips.ScreenTipsView;
import com.quadavan.activity.screenTips.pojos.ScreenTipsActivityInfo;
import com.quadavan.activity.screenTips.views.TipView;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activity.survey.SurveyParser;
import com.quadavan.activity.tutorials.TutorialParser;
import com.quadavan.apirequests.InAppActivityParser;
import com.quadavan.apirequests.ServiceRequestFactory;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.utils.ActivityUtils;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Requests the activity of a type for a tag from activity/getActivity.json, parses it and shows
 * it: screen tips over the app's current screen, every other kind in BKActivityHostActivity. When
 * there is no activity (or it cannot be read) the app's BKActivityCallback hears onActivityError
 * (1 request failed, 2 no activity, 3 unreadable activity).
 */
public class ActivityLauncher implements BKActivityManager, ResponseCallback, SurveyCallback {
    /**
     * Application context, so this launcher keeps no screen alive, and starting the host activity
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Network answers may arrive off the main thread; posting through this handler lets show()
     * build views and start activities.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak so a closed screen can be collected; CurrentActivityTracker replaces it on each resume,
     * and only screen tips read it.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Tag of the latest launch, used to choose the tip when its answer arrives.
     */
    private String lastTag = "";

    public ActivityLauncher(Context context) {
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            // When built from an Activity, that screen is the tip target until another screen
            // resumes.
            currentActivity = new WeakReference<>((Activity) context);
        }
        // Lifecycle callbacks can only be registered on the Application; if the context is
        // anything else, no screen tracking happens.
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new CurrentActivityTracker());
        }
    }

    @Override
    public void launchActivity(BKActivityTypes type, String tag) {
        lastTag = tag;
        // ACTIVITY_ANY sends an empty type so the server may pick any kind; other types send their
        // ordinal, e.g. ACTIVITY_SURVEY sends "1".
        String activityType = type == BKActivityTypes.ACTIVITY_ANY ? "" : String.valueOf(type.getValue());
        NetworkClient.execute(new ServiceRequestFactory(context).buildOpinionPollRequest(activityType, tag, "", ""), this);
    }

    @Override
    public void onResponse(int requestId, String tag, final int status, final Object data, String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-zero status or non-string body is treated as a failed request.
                if (status != 0 || !(data instanceof String)) {
                    reportError(1);
                    return;
                }
                show((String) data);
            }
        });
    }

    /**
     * Logs the code and forwards it to the app's callback only when one is registered.
     */
    private void reportError(int code) {
        BKUtilLogger.showErrorLog("bk_test", "getActivity error " + code);
        if (AppState.getInstance().activityCallback != null) {
            AppState.getInstance().activityCallback.onActivityError(code);
        }
    }

    /**
     * Reads the answer: "activityType" (the BKActivityTypes value) and the activity in "data"
     * (with "id" and "campaignId").
     */
    ActivityContext parse(String body) throws JSONException {
        // Malformed text throws JSONException, which show() turns into error 3.
        JSONObject root = new JSONObject(body);
        JSONObject data = root.optJSONObject("data");
        // A missing data object or activityType gives null, which show() reports as error 2.
        if (data == null || !root.has("activityType")) {
            return null;
        }
        // The JSON value may be a number or a string; toString turns either into text for the
        // lookup.
        BKActivityTypes type = ActivityUtils.getActivityType(root.get("activityType").toString());
        ActivityContext activity;
        // Tutorials, in-app messages and badges get parsers over the whole body. Every other kind
        // gets a bare ActivityContext with only id and campaignId from data, and a missing key
        // there throws JSONException.
        switch (type) {
            case ACTIVITY_TUTORIAL:
                activity = new TutorialParser(body).parse();
                break;
            case ACTIVITY_IN_APP_MESSAGE:
            case ACTIVITY_BADGES:
                activity = new InAppActivityParser(body).parseActivity();
                break;
            default:
                activity = new ActivityContext();
                activity.setActivityId(data.getString("id"));
                activity.setCampaignId(data.getString("campaignId"));
                break;
        }
        // Set after either branch, so type and raw data hold for every kind.
        activity.setActivityType(type);
        activity.setActivityData(data.toString());
        // Adds the kind-specific model; badges read the whole root rather than data.
        switch (type) {
            case ACTIVITY_SURVEY:
                activity.setSurvey(SurveyParser.parse(data));
                break;
            case ACTIVITY_RATINGS:
                activity.setRatingInfo(RatingParser.parse(data));
                break;
            case ACTIVITY_OPINION_POLL:
                activity.setOpinionPoll(OpinionPollParser.parse(data));
                break;
            case ACTIVITY_SCREEN_TIPS:
                activity.setScreenTipsInfo(new ScreenTipsActivityInfo(data));
                break;
            case ACTIVITY_BADGES:
                activity.setBadgeData(new BadgeData(root));
                break;
            default:
                break;
        }
        return activity;
    }

    private void show(String body) {
        ActivityContext activity;
        try {
            activity = parse(body);
        } catch (JSONException | RuntimeException e) {
            BKUtilLogger.showErrorLog("bk_test", "unreadable activity", e);
            reportError(3);
            return;
        }
        // A parsed type of ACTIVITY_ANY counts as no activity.
        if (activity == null || activity.getActivityType() == BKActivityTypes.ACTIVITY_ANY) {
            reportError(2);
            return;
        }
        if (activity.getActivityType() == BKActivityTypes.ACTIVITY_SCREEN_TIPS) {
            Activity screen = currentActivity.get();
            // A tip needs a live screen; without one, or while it is finishing, the activity is
            // treated as unavailable.
            if (screen == null || screen.isFinishing()) {
                reportError(2);
                return;
            }
            // This launcher is the tip's SurveyCallback, so onClose below runs when the tip goes
            // away.
            TipView tip = new ScreenTipsView(screen, activity, this).getTip(lastTag);
            tip.show(screen);
            return;
        }
        Intent intent = new Intent(context, BKActivityHostActivity.class);
        // The ActivityContext travels as a Serializable extra and is read back in
        // BKActivityHostActivity.onCreate.
        intent.putExtra(BKActivityHostActivity.EXTRA_ACTIVITY, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A screen tip went away.
     */
    @Override
    public void onClose() {
        BKUtilLogger.showDebugLog("bk_test", "screen tip closed");
    }

    /**
     * Skipping the host screen keeps tips on the app's own screen rather than over an activity
     * this launcher opened.
     */
    private class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof BKActivityHostActivity)) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
