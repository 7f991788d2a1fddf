/*
 * Pairs the activity id and campaign id that identify an in-app message; both are set once in the
 * constructor and never change, and the class is Serializable so it can travel with the message.
 */
package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;

/**
 * Which activity of which campaign a message is.
 */
public class IAMActivityInfo implements Serializable {
    private String activityId;
    private String campaignId;

    public IAMActivityInfo(String activityId, String campaignId) {
        this.activityId = activityId;
        this.campaignId = campaignId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
