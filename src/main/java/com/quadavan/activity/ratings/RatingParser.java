package com.quadavan.activity.ratings;

import com.quadavan.activity.ratings.pojos.RatingInfo;

import org.json.JSONObject;

/**
 * Reads a rating from the "data" object of an activity. Keys are RatingInfo's field names;
 * "ratingType" is a RatingConstants.RatingType value, and "ratingLevel" the lowest rating that is
 * offered the store redirection (lower ratings are asked for feedback).
 */
public class RatingParser {

    public static RatingInfo parse(JSONObject data) {
        RatingInfo info = new RatingInfo();
        info.setName(data.optString("name"));
        info.setDescription(data.optString("description"));
        info.setTitle(data.optString("title"));
        info.setText(data.optString("text"));
        info.setStoreUrl(data.optString("storeUrl"));
        info.setRatingType(data.optInt("ratingType"));
        info.setRatingLevel(data.optInt("ratingLevel"));
        info.setMinValue(data.optInt("minValue"));
        info.setMaxValue(data.optInt("maxValue"));
        info.setShowFeedback(data.optBoolean("showFeedback"));
        info.setShowRedirection(data.optBoolean("showRedirection"));
        info.setShowCommentBox(data.optBoolean("showCommentBox"));
        info.setShowSlider(data.optBoolean("showSlider"));
        return info;
    }
}
