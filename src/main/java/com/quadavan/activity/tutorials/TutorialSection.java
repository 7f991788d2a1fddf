/*
 * Serializable holder for one tutorial section: its position, element id, title, link target and
 * text styling. TutorialParser fills each field from the section JSON object. The style flags stay
 * as the raw integers read from JSON, unlike Tutorial's boolean flags. Colors stay as the strings
 * given, so any parsing into a color is left to whoever reads them.
 */
package com.quadavan.activity.tutorials;

import java.io.Serializable;

public class TutorialSection implements Serializable {
    /**
     * Filled from the android-url key, while linkType comes from link-type. Both stay as plain
     * strings.
     */
    private String androidUrl;
    /**
     * bold, italic, underline and roundedCorners hold the JSON integers as read, not booleans. A
     * missing key leaves whatever default JsonUtils.getIntOrDefault returns.
     */
    private int bold;
    private String backgroundColor;
    private String elementId;
    private String fontColor;
    private int fontSize;
    private int italic;
    private String linkType;
    /**
     * Filled from the position key. The class has no getter for it, so only toString reads it.
     */
    private int position;
    private int roundedCorners;
    private String title;
    private int underline;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getBold() {
        return this.bold;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public int getItalic() {
        return this.italic;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getUnderline() {
        return this.underline;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAndroidUrl() {
        return this.androidUrl;
    }

    public String getElementId() {
        return this.elementId;
    }

    public int getRoundedCorners() {
        return this.roundedCorners;
    }

    @Override
    public String toString() {
        // Starts with the BKTutorialSection label and quotes each string field.
        return "BKTutorialSection{position=" + this.position + ", backgroundColor='" + this.backgroundColor + '\'' + ", fontColor='" + this.fontColor + '\'' + ", fontSize=" + this.fontSize + ", bold=" + this.bold + ", italic=" + this.italic + ", underline=" + this.underline + ", title='" + this.title + '\'' + ", linkType='" + this.linkType + '\'' + ", androidUrl='" + this.androidUrl + '\'' + '}';
    }
}
