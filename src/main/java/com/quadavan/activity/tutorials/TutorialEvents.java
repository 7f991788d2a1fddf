/*
 * Static helpers that report tutorial activity as analytics events. Both methods build the same
 * attribute map: activity id, tutorial activity type, campaign id, and the three boxed screen
 * counters. The submit method also adds elementId. The map goes to createEvent under the activity
 * event type, with a different subtype for each method, and the result is only written to the log.
 */
package com.quadavan.activity.tutorials;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Builds activity analytics events for tutorials; nothing is sent when no QuadaVan instance
 * exists.
 */
public class TutorialEvents {
    /**
     * Reports a skip, using the activity-skipped subtype. screenIndex, maxSlideIndex and
     * totalScreenCount are passed on as given, with no range check.
     */
    public static void sendSkipEvent(String activityId, String campaignId, int screenIndex, int maxSlideIndex, int totalScreenCount) {
        HashMap<String, Object> attValues = new HashMap<>();
        attValues.put("activityId", activityId);
        attValues.put("activityType", BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
        attValues.put("campaignId", campaignId);
        attValues.put("screenIndex", Integer.valueOf(screenIndex));
        attValues.put("maxSlideIndex", Integer.valueOf(maxSlideIndex));
        attValues.put("totalScreenCount", Integer.valueOf(totalScreenCount));
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        if (bkInstance != null) {
            // The last argument to createEvent is false for both event kinds. The value
            // createEvent returns is only concatenated into the log line together with the map.
            BKUtilLogger.showErrorLog("bk_test", "skip:" + bkInstance.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED.getValue(), attValues, false) + attValues);
        }
    }

    /**
     * Reports a response, using the activity-responded subtype. sectionId is stored under the
     * elementId key, which links the event to the section that was tapped.
     */
    public static void sendSubmitEvent(String activityId, String campaignId, int screenIndex, int maxSlideIndex, int totalScreenCount, String sectionId) {
        HashMap<String, Object> attValues = new HashMap<>();
        attValues.put("activityId", activityId);
        attValues.put("activityType", BKActivityTypes.ACTIVITY_TUTORIAL.getValue());
        attValues.put("campaignId", campaignId);
        attValues.put("screenIndex", Integer.valueOf(screenIndex));
        attValues.put("maxSlideIndex", Integer.valueOf(maxSlideIndex));
        attValues.put("totalScreenCount", Integer.valueOf(totalScreenCount));
        attValues.put("elementId", sectionId);
        QuadaVan bkInstance = QuadaVan.getBKInstance();
        if (bkInstance != null) {
            BKUtilLogger.showErrorLog("bk_test", "Submit::::" + bkInstance.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), attValues, false) + attValues);
        }
    }
}
