package com.quadavan.activity.ads;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;

import java.util.HashMap;

/**
 * Each instance holds one event id, so setEventData closes the event that was last created by the
 * same instance.
 */
public class AdEventTracker {

    private String eventId = "";
    private QuadaVan quadaVan = null;

    /***
     * Constructor
     */
    public AdEventTracker() {
        quadaVan = QuadaVan.getBKInstance();
    }

    /**
     * Creates new event for the specified event action
     */
    public String createEvent(int eventSubType, HashMap<String, Object> data, boolean isStart) {
        // When there is no QuadaVan instance, no event is created and the returned id stays
        // "".
        if (quadaVan != null) {
            eventId = quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_ADS, eventSubType, data, isStart);
        }
        return eventId;

    }

    /***
     * Sets data for a event and closes an event
     */
    public void setEventData(HashMap<String, Object> data) {

        if (quadaVan != null) {
            quadaVan.setDataAndCloseEvent(eventId, data);
        }
    }

}
