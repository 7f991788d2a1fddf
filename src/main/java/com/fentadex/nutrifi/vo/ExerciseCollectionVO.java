/*
 * Describes one catalogue exercise: its id and name, its category, type and body area, each as a
 * numeric code beside a display name, plus a video link, benefits text, a sequence number, muscle
 * groups and a preferred time. Accessors read and write the fields directly.
 */
package com.fentadex.nutrifi.vo;

import java.sql.Time;
import java.util.List;

/**
 * Catalogue entry of an exercise. preferredTime is a time of day.
 */
public class ExerciseCollectionVO {
    private int exerciseId;
    private String exerciseName;
    /**
     * Each numeric code (exerciseCategory, exerciseType, bodyArea) sits beside its name in a
     * separate field. Setting the code does not change the name, so keeping them matched means
     * setting both.
     */
    private int exerciseCategory;
    private String exerciseCategoryName;
    private int exerciseType;
    private String exerciseTypeName;
    private int bodyArea;
    private String bodyAreaName;
    /**
     * Stored as given, with no check that the text is a well-formed URL.
     */
    private String youTubeVideoUrl;
    private String benefits;
    /**
     * sequence is a plain int with no range check, and this class does no ordering by it.
     */
    private int sequence;
    private List<MuscleGroup> muscleGroup;
    /**
     * java.sql.Time extends java.util.Date and is mutable, so the getter hands out the stored
     * object and any change made through it affects this entry.
     */
    private Time preferredTime;

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getExerciseCategory() {
        return exerciseCategory;
    }

    public void setExerciseCategory(int exerciseCategory) {
        this.exerciseCategory = exerciseCategory;
    }

    public String getExerciseCategoryName() {
        return exerciseCategoryName;
    }

    public void setExerciseCategoryName(String exerciseCategoryName) {
        this.exerciseCategoryName = exerciseCategoryName;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getExerciseTypeName() {
        return exerciseTypeName;
    }

    public void setExerciseTypeName(String exerciseTypeName) {
        this.exerciseTypeName = exerciseTypeName;
    }

    public int getBodyArea() {
        return bodyArea;
    }

    public void setBodyArea(int bodyArea) {
        this.bodyArea = bodyArea;
    }

    public String getBodyAreaName() {
        return bodyAreaName;
    }

    public void setBodyAreaName(String bodyAreaName) {
        this.bodyAreaName = bodyAreaName;
    }

    public String getYouTubeVideoUrl() {
        return youTubeVideoUrl;
    }

    public void setYouTubeVideoUrl(String youTubeVideoUrl) {
        this.youTubeVideoUrl = youTubeVideoUrl;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Returns the stored list itself; it is null until one is assigned.
     */
    public List<MuscleGroup> getMuscleGroup() {
        return muscleGroup;
    }

    public Time getPreferredTime() {
        return preferredTime;
    }

    public void setPreferredTime(Time preferredTime) {
        this.preferredTime = preferredTime;
    }
}
