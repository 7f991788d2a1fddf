/*
 * Serializable holder for one tutorial unit: its index, id, type number, image name and video URL.
 * TutorialParser fills it from the unitID, index, type, imageName and videoUrl keys, and the
 * getters return the stored values unchanged.
 */
package com.quadavan.activity.tutorials;

import java.io.Serializable;

public class TutorialUnit implements Serializable {
    /**
     * The index is stored as read and is not checked against the unit's place in the list. The
     * class has no getter for it, so only toString reads it.
     */
    private int index;
    private String unitId;
    private int type;
    private String imageName;
    private String videoUrl;

    public String getUnitId() {
        return this.unitId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public String toString() {
        return "BKTutorialUnit{unitId='" + this.unitId + '\'' + ", index=" + this.index + ", type=" + this.type + ", imageName='" + this.imageName + '\'' + ", videoUrl='" + this.videoUrl + '\'' + '}';
    }
}
