/*
 * Pairs the planned amounts of one exercise (distance, duration, weight, sets, repetitions) with
 * the actual amounts logged, next to a link to the catalogue entry. Every accessor reads or writes
 * one field, with no checks and no derived values.
 */
package com.fentadex.nutrifi.vo;

/**
 * One exercise of a plan: planned amounts and, when logged, the actual amounts.
 */
public class ExerciseVO {
    /**
     * Its own exerciseId is separate from the exerciseId field below, and setting one does not
     * update the other.
     */
    private ExerciseCollectionVO exerciseCollectionVO;
    private int distance;
    private int duration;
    /**
     * weight is a double, so fractions are kept, while distance, duration, sets and repetitions
     * are whole ints.
     */
    private double weight;
    private int sets;
    private int repetition;
    private String objectId;
    private int exerciseId;
    /**
     * The actual fields start at 0 and are independent of the planned ones: a planned 3 sets stays
     * 3 after setActualSets(2).
     */
    private int actualDistance;
    private int actualDuration;
    private int actualSets;
    private double actualWeight;
    private int actualRepetition;
    /**
     * actualExerciseId is a long, unlike the int exerciseId, so an id above 2,147,483,647 fits
     * here but not there.
     */
    private long actualExerciseId;

    public ExerciseCollectionVO getExerciseCollectionVO() {
        return exerciseCollectionVO;
    }

    public void setExerciseCollectionVO(ExerciseCollectionVO exerciseCollectionVO) {
        this.exerciseCollectionVO = exerciseCollectionVO;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getRepetition() {
        return repetition;
    }

    public void setRepetition(int repetition) {
        this.repetition = repetition;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setActualDistance(int actualDistance) {
        this.actualDistance = actualDistance;
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setActualSets(int actualSets) {
        this.actualSets = actualSets;
    }

    public void setActualWeight(double actualWeight) {
        this.actualWeight = actualWeight;
    }

    public void setActualRepetition(int actualRepetition) {
        this.actualRepetition = actualRepetition;
    }

    public void setActualExerciseId(long actualExerciseId) {
        this.actualExerciseId = actualExerciseId;
    }
}
