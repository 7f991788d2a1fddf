/*
 * Serializable holder for one tutorial's settings, its list of styled sections and its list of
 * media units. TutorialParser fills it through the setters, and the getters expose the values. The
 * id and campaignId fields start as empty strings. The other fields keep Java defaults (false, 0,
 * null) until they are set.
 */
package com.quadavan.activity.tutorials;

import java.io.Serializable;
import java.util.List;

public class Tutorial implements Serializable {
    /**
     * TutorialParser sets the boolean flags to true only when the matching JSON integer is exactly
     * 1. Any other value, including a missing key read as its default, gives false.
     */
    private boolean allowSkip;
    private int allowSkipPosition;
    /**
     * Set separately by TutorialParser from the data object's actDirPath value, after the
     * tutorials array has been parsed.
     */
    private String baseUrl;
    private String campaignId = "";
    private boolean frequency;
    private String id = "";
    private int numberOfButtons;
    private boolean popOver;
    private boolean roundedCorners;
    /**
     * Both lists stay null until set. TutorialParser sets them from each entry of the tutorials
     * array, so with several entries the last entry's lists and settings are kept.
     */
    private List<TutorialSection> sections;
    private int tutorialType;
    private List<TutorialUnit> tutorialUnits;

    public int getAllowSkipPosition() {
        return this.allowSkipPosition;
    }

    public void setAllowSkipPosition(int allowSkipPosition) {
        this.allowSkipPosition = allowSkipPosition;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSections(List<TutorialSection> sections) {
        this.sections = sections;
    }

    public void setPopOver(boolean popOver) {
        this.popOver = popOver;
    }

    public String getId() {
        return this.id;
    }

    public void setTutorialType(int tutorialType) {
        this.tutorialType = tutorialType;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setTutorialUnits(List<TutorialUnit> tutorialUnits) {
        this.tutorialUnits = tutorialUnits;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public String getCampaignId() {
        return this.campaignId;
    }

    public void setNumberOfButtons(int numberOfButtons) {
        this.numberOfButtons = numberOfButtons;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public void setFrequency(boolean frequency) {
        this.frequency = frequency;
    }

    public boolean isPopOver() {
        return this.popOver;
    }

    public boolean isAllowSkip() {
        return this.allowSkip;
    }

    public int getNumberOfButtons() {
        return this.numberOfButtons;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public List<TutorialSection> getSections() {
        return this.sections;
    }

    public List<TutorialUnit> getTutorialUnits() {
        return this.tutorialUnits;
    }

    @Override
    public String toString() {
        // Starts with the BKTutorial label and includes each section's and unit's own toString
        // output through the lists.
        return "BKTutorial{type=" + this.tutorialType + ", popOver=" + this.popOver + ", allowSkip=" + this.allowSkip + ", allowSkipPosition=" + this.allowSkipPosition + ", numberOfButtons=" + this.numberOfButtons + ", roundedCorners=" + this.roundedCorners + ", baseUrl='" + this.baseUrl + '\'' + ", sections=" + this.sections + ", tutorialUnits=" + this.tutorialUnits + '}';
    }
}
