/*
 * Holds one server-sent in-app activity: its type, ids, the raw data text, and one slot per
 * activity kind for that kind's parsed model. Each screen reads only the slot for its own kind, as
 * SurveyView reads getSurvey and TutorialView reads getTutorial. Two flags record the outcome:
 * responded, and skipReported, which TutorialView sets when Skip is tapped. Because the class is
 * Serializable, each non-null model it holds must also be serializable for Java serialization of
 * the whole object to succeed.
 */
package com.quadavan.activitymanager;

import com.quadavan.activity.badges.BadgeData;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.opinionpoll.pojos.OpinionPoll;
import com.quadavan.activity.ratings.pojos.RatingInfo;
import com.quadavan.activity.screenTips.pojos.ScreenTipsActivityInfo;
import com.quadavan.activity.survey.pojos.SurveySection;
import com.quadavan.activity.tutorials.Tutorial;

import java.io.Serializable;

/**
 * One in-app activity as the server sent it: its type, ids, the raw "data" JSON text and the
 * parsed model of its kind.
 */
public class ActivityContext implements Serializable {
    private BKActivityTypes activityType;
    /**
     * The ids start as empty strings rather than null, so readers that run before a setter is
     * called get "" instead of null.
     */
    private String activityId = "";
    private String campaignId = "";
    /**
     * The unparsed "data" JSON text, kept next to the parsed model built from it.
     */
    private String activityData;
    private InAppMessage inAppMessage;
    private BadgeData badgeData;
    private Tutorial tutorial;
    private ScreenTipsActivityInfo screenTipsInfo;
    private SurveySection survey;
    private RatingInfo ratingInfo;
    private OpinionPoll opinionPoll;
    private boolean responded;
    private boolean skipReported;

    public BKActivityTypes getActivityType() {
        return activityType;
    }

    public void setActivityType(BKActivityTypes activityType) {
        this.activityType = activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * An alias that writes the same activityId field as setActivityId.
     */
    public void setId(String id) {
        setActivityId(id);
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getActivityData() {
        return activityData;
    }

    public void setActivityData(String activityData) {
        this.activityData = activityData;
    }

    public InAppMessage getInAppMessage() {
        return inAppMessage;
    }

    public void setInAppMessage(InAppMessage inAppMessage) {
        this.inAppMessage = inAppMessage;
    }

    public BadgeData getBadgeData() {
        return badgeData;
    }

    public void setBadgeData(BadgeData badgeData) {
        this.badgeData = badgeData;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public void setTutorial(Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    public ScreenTipsActivityInfo getScreenTipsInfo() {
        return screenTipsInfo;
    }

    public void setScreenTipsInfo(ScreenTipsActivityInfo screenTipsInfo) {
        this.screenTipsInfo = screenTipsInfo;
    }

    public SurveySection getSurvey() {
        return survey;
    }

    public void setSurvey(SurveySection survey) {
        this.survey = survey;
    }

    public RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    public void setRatingInfo(RatingInfo ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    public OpinionPoll getOpinionPoll() {
        return opinionPoll;
    }

    public void setOpinionPoll(OpinionPoll opinionPoll) {
        this.opinionPoll = opinionPoll;
    }

    /**
     * True once the user's answer has been sent.
     */
    public boolean isResponded() {
        return responded;
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
    }

    /**
     * True once the screen itself has reported that the user skipped it.
     */
    public boolean isSkipReported() {
        return skipReported;
    }

    public void setSkipReported(boolean skipReported) {
        this.skipReported = skipReported;
    }
}
