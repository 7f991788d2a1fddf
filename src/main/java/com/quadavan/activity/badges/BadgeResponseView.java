package com.quadavan.activity.badges;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Button;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.activity.inappmessage.InAppMessageActionHandler;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppSection;
import com.quadavan.activity.inappmessage.views.InAppMessageFrame;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityTracker;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Badge response view
 */
public class BadgeResponseView extends InAppMessageFrame {
    private SurveyCallback survey;

    /**
     * Badge Action Handler which performs actions
     */
    private class BadgeActionHandler {
        /**
         * Held weakly so the handler does not keep the view alive.
         */
        private WeakReference<BadgeResponseView> viewRef;
        /**
         * Creates a handler for the given view
         */
        public BadgeActionHandler(BadgeResponseView view) {
            viewRef = new WeakReference<BadgeResponseView>(view);
        }

        /**
         * Handles the action according to the action id
         *
         * @param section  Section of the action in iam
         * @param context  current application context
         * @param badge    badge pojo object
         * @param callback survey callback interface
         */
        public void handleAction(InAppSection section, Context context, BadgeData badge, SurveyCallback callback) {

            // Share actions (type 7) send no responded event here.
            if (section.getActionType() != 7) {
                sendResponseEvent(section, badge);

            } else {
                BKUtilLogger.showErrorLog("bk_test", "Badge action type share");
            }

            // Close action 1 and unknown values both call updateActivityState with false; 2 passes
            // true and 3 resets the state.
            switch (section.getCloseAction()) {
                case 1:
                    new ActivityTracker(context).updateActivityState(badge.getActivityInfo().getActivityId(), badge.getActivityInfo().getCampaignId(), false);
                    break;
                case 2:
                    new ActivityTracker(context).updateActivityState(badge.getActivityInfo().getActivityId(), badge.getActivityInfo().getCampaignId(), true);
                    break;
                case 3:
                    new ActivityTracker(context).resetActivityState(badge.getActivityInfo().getActivityId(), badge.getActivityInfo().getCampaignId());
                    break;
                default:
                    new ActivityTracker(context).updateActivityState(badge.getActivityInfo().getActivityId(), badge.getActivityInfo().getCampaignId(), false);
                    break;
            }
            //perform remaining action with action handler
            InAppMessageActionHandler actionHandler = new InAppMessageActionHandler(context, section, callback, badge);
            actionHandler.performAction(section.getActionType(), InAppMessageFrame.sharedImagePath, BKActivityTypes.ACTIVITY_BADGES.getValue());
        }
    }

    /**
     * Built during field initialization, before the constructor body sets badge and survey; the
     * handler reads them only when handleAction runs.
     */
    private BadgeActionHandler actionHandler = new BadgeActionHandler(this);
    /**
     * Badge data
     */
    private BadgeData badge;

    /**
     * Badge Response view constructor which inflates the badge frame
     *
     * @param context  context
     * @param activity activity context holding the badge
     * @param callback survey callback interface
     */
    public BadgeResponseView(@NonNull Context context, ActivityContext activity, SurveyCallback callback) {
        super(context, activity, callback);
        survey = callback;
        // Every click handler below depends on badge; a null here fails on the first action click.
        badge = activity.getBadgeData();
    }

    /**
     * Sends nothing when the SDK instance is null; the event is dropped, not queued.
     */
    private void sendResponseEvent(InAppSection section, InAppMessage iamObject) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("campaignId", iamObject.getActivityInfo().getCampaignId());
        eventMap.put("activityId", iamObject.getActivityInfo().getActivityId());
        eventMap.put("elementId", section.getElementId());
        // "reT" carries the section's action type.
        eventMap.put("reT", section.getActionType());
        eventMap.put("activityType", BKActivityTypes.ACTIVITY_BADGES.getValue());
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), eventMap, false);
            BKUtilLogger.showErrorLog("bk_test", "Badge responded event:" + eventMap.toString());
        }
    }

    /**
     * on Action click handler which performs action according to the section
     *
     * @param section a section in the iam object
     * @param btn     button on to click
     */
    @Override
    protected void onActionClick(InAppSection section, Button btn) {
        actionHandler.handleAction(section, getContext(), badge, survey);
    }
}
