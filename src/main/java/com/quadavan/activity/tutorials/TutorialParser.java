/*
 * Turns a JSON string into an ActivityContext that holds a Tutorial. parse reads the root's
 * activityType and its data object. parseTutorial then walks the data object's tutorials array,
 * and for each entry fills settings, sections through parseSections and parseSection, and units
 * through parseUnits and parseUnit. JSON errors raised while reading units or the required arrays
 * reach the caller of parse. An error inside a single section is caught and printed instead.
 */
package com.quadavan.activity.tutorials;

import com.quadavan.activity.JsonUtils;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.utils.ActivityUtils;
import com.quadavan.utils.BKUtilLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialParser {
    private String jsonSource;

    public TutorialParser(String str) {
        this.jsonSource = str;
    }

    /**
     * One Tutorial is shared by every entry of the tutorials array. Each pass overwrites its
     * settings and replaces both lists, so the last entry wins. An empty array returns a Tutorial
     * with only id and campaignId set and both lists left null.
     */
    private Tutorial parseTutorial(JSONObject parentJson) throws JSONException {
        JSONArray tutorialArray = parentJson.getJSONArray("tutorials");
        int tutorialsCount = tutorialArray.length();
        Tutorial tutorial = new Tutorial();
        tutorial.setCampaignId(JsonUtils.getStringOrDefault(parentJson, "campaignId"));
        tutorial.setId(JsonUtils.getStringOrDefault(parentJson, "id"));
        for (int i = 0; i < tutorialsCount; i++) {
            JSONObject json = tutorialArray.getJSONObject(i);
            tutorial.setAllowSkip(JsonUtils.getIntOrDefault(json, "allowSkip") == 1);
            tutorial.setAllowSkipPosition(JsonUtils.getIntOrDefault(json, "allowSkipPosition"));
            tutorial.setRoundedCorners(JsonUtils.getIntOrDefault(json, "roundedCorners") == 1);
            tutorial.setTutorialType(JsonUtils.getIntOrDefault(json, "tutorialType"));
            // The key is read with a capital N and must match the JSON exactly.
            tutorial.setNumberOfButtons(JsonUtils.getIntOrDefault(json, "NumberOfButtons"));
            tutorial.setPopOver(JsonUtils.getIntOrDefault(json, "popOver") == 1);
            tutorial.setFrequency(JsonUtils.getIntOrDefault(json, "frequency") == 1);
            // getJSONArray throws JSONException when section or tutorialUnits is missing or is not
            // an array. That aborts the whole parse.
            parseSections(json.getJSONArray("section"), tutorial);
            parseUnits(json.getJSONArray("tutorialUnits"), tutorial);
        }
        return tutorial;
    }

    /**
     * Builds a new list in array order and replaces the tutorial's unit list. An empty array
     * yields an empty list, not null.
     */
    private void parseUnits(JSONArray unitArray, Tutorial tutorial) throws JSONException {
        int unitCount = unitArray.length();
        List<TutorialUnit> items = new ArrayList<>();
        for (int i = 0; i < unitCount; i++) {
            TutorialUnit tutorialUnit = new TutorialUnit();
            parseUnit(unitArray.getJSONObject(i), tutorialUnit);
            items.add(tutorialUnit);
        }
        tutorial.setTutorialUnits(items);
    }

    /**
     * A JSONException from any field is caught and printed. The section keeps the fields read
     * before the failure, leaves the rest at their defaults, and is still added to the list by
     * parseSections.
     */
    private void parseSection(JSONObject section, TutorialSection tutorialSection) {
        BKUtilLogger.showDebugLog("bk_test", "section object---------" + section);
        try {
            tutorialSection.setPosition(JsonUtils.getIntOrDefault(section, "position"));
            tutorialSection.setElementId(JsonUtils.getStringOrDefault(section, "elementId"));
            tutorialSection.setLinkType(JsonUtils.getStringOrDefault(section, "link-type"));
            tutorialSection.setFontColor(JsonUtils.getStringOrDefault(section, "fontColor"));
            tutorialSection.setBold(JsonUtils.getIntOrDefault(section, "bold"));
            tutorialSection.setTitle(JsonUtils.getStringOrDefault(section, "title"));
            tutorialSection.setAndroidUrl(JsonUtils.getStringOrDefault(section, "android-url"));
            tutorialSection.setUnderline(JsonUtils.getIntOrDefault(section, "underline"));
            tutorialSection.setItalic(JsonUtils.getIntOrDefault(section, "italic"));
            tutorialSection.setBackgroundColor(JsonUtils.getStringOrDefault(section, "backgroundColor"));
            tutorialSection.setRoundedCorners(JsonUtils.getIntOrDefault(section, "roundedCorners"));
            tutorialSection.setFontSize(JsonUtils.getIntOrDefault(section, "fontSize"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike parseSection, this lets exceptions propagate, so one bad unit fails the whole parse.
     */
    private void parseUnit(JSONObject unitObject, TutorialUnit tutorialUnit) throws JSONException {
        tutorialUnit.setIndex(JsonUtils.getIntOrDefault(unitObject, "index"));
        tutorialUnit.setUnitId(JsonUtils.getStringOrDefault(unitObject, "unitID"));
        tutorialUnit.setType(JsonUtils.getIntOrDefault(unitObject, "type"));
        tutorialUnit.setImageName(JsonUtils.getStringOrDefault(unitObject, "imageName"));
        tutorialUnit.setVideoUrl(JsonUtils.getStringOrDefault(unitObject, "videoUrl"));
    }

    private void parseSections(JSONArray sectionArray, Tutorial tutorial) throws JSONException {
        List<TutorialSection> items = new ArrayList<>();
        int itemCount = sectionArray.length();
        for (int i = 0; i < itemCount; i++) {
            JSONObject jsonObject = sectionArray.getJSONObject(i);
            TutorialSection tutorialSection = new TutorialSection();
            parseSection(jsonObject, tutorialSection);
            items.add(tutorialSection);
        }
        tutorial.setSections(items);
    }

    /**
     * Throws JSONException when the source is not valid JSON or lacks data. A data value that is
     * not an object causes a ClassCastException at the cast.
     */
    public ActivityContext parse() throws JSONException {
        ActivityContext tutorialBKActivity = new ActivityContext();
        JSONObject jsonObject = new JSONObject(jsonSource);
        BKUtilLogger.showErrorLog("bk_test", " tutorailParse::mainObject == " + jsonObject);
        tutorialBKActivity.setTutorial(new Tutorial());
        // The numeric activityType is converted to its decimal string before ActivityUtils maps it
        // to a type.
        tutorialBKActivity.setActivityType(ActivityUtils.getActivityType(String.valueOf(JsonUtils.getParsedInt(jsonObject, "activityType"))));
        JSONObject tutorials = (JSONObject) jsonObject.get("data");
        BKUtilLogger.showDebugLog("bk_test", "tutorials object---------" + tutorials);
        // id and campaignId are read here for the context. parseTutorial reads them again from the
        // same object for the Tutorial, so both end up holding the same values.
        String id = JsonUtils.getStringOrDefault(tutorials, "id");
        String campaignId = JsonUtils.getStringOrDefault(tutorials, "campaignId");
        String baseUrl = JsonUtils.getStringOrDefault(tutorials, "actDirPath");
        tutorialBKActivity.setId(id);
        tutorialBKActivity.setCampaignId(campaignId);
        Tutorial tutorial = parseTutorial(tutorials);
        // baseUrl comes from actDirPath and is set after parseTutorial, because parseTutorial
        // builds a new Tutorial that does not have it.
        tutorial.setBaseUrl(baseUrl);
        tutorialBKActivity.setTutorial(tutorial);
        return tutorialBKActivity;
    }
}
