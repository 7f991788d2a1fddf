/*
 * Copies the six badge fields with optString, so a missing key reads as an empty string instead of
 * failing; the getters return the values unchanged.
 */
package com.quadavan.inbox.pojos;

import org.json.JSONObject;

/**
 * The badge a badge-type inbox activity awards, as the server sends it in "badge".
 */
public class InboxBadge {
    private String badgeId;
    private String badgeDesc;
    private String badgeImage;
    private String name;
    private String title;
    private String badgeImageName;

    /**
     * optString turns numbers and other non-string values into their text form.
     */
    public InboxBadge(JSONObject json) {
        badgeId = json.optString("badgeId");
        badgeDesc = json.optString("badgeDesc");
        badgeImage = json.optString("badgeImage");
        name = json.optString("name");
        title = json.optString("title");
        badgeImageName = json.optString("badgeImageName");
    }

    public String getBadgeId() {
        return badgeId;
    }

    public String getBadgeDesc() {
        return badgeDesc;
    }

    public String getBadgeImage() {
        return badgeImage;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getBadgeImageName() {
        return badgeImageName;
    }
}
