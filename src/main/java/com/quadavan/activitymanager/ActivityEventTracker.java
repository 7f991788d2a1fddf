/*
 * Static wrappers over the SDK singleton's event API, all under the activity event type.
 * trackEvent returns the id from createEvent and track drops it. closeEvent ends an event by the
 * id createEvent gave.
 */
package com.quadavan.activitymanager;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;

import java.util.HashMap;

/**
 * Records activity events (requested, taken, responded, skipped) as BK_EVENT_ACTIVITY events of the
 * SDK. Returns "" when the SDK is not authenticated.
 */
public class ActivityEventTracker {

    public static String createEvent(int subType, HashMap<String, Object> data, boolean keepOpen) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        // With no live instance no event is created, and the empty id it hands back is later
        // ignored by closeEvent.
        if (quadaVan == null) {
            return "";
        }
        return quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, subType, data, keepOpen);
    }

    public static String trackEvent(int subType, HashMap<String, Object> data, boolean keepOpen) {
        return createEvent(subType, data, keepOpen);
    }

    public static void track(int subType, HashMap<String, Object> data, boolean keepOpen) {
        createEvent(subType, data, keepOpen);
    }

    public static void closeEvent(String eventId) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        // Null or empty ids, such as the "" returned without an instance, are dropped rather than
        // passed to the SDK.
        if (quadaVan != null && eventId != null && eventId.length() > 0) {
            quadaVan.closeEvent(eventId);
        }
    }
}
