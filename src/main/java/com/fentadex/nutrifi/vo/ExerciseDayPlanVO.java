/*
 * Groups the exercises of one named day plan with its id and organisation id. The list is stored
 * and returned as the same object, not copied.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * One day of an exercise plan: its exercises.
 */
public class ExerciseDayPlanVO {
    private long id;
    private String dayPlanName;
    private long orgId;
    private List<ExerciseVO> exerciseList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDayPlanName() {
        return dayPlanName;
    }

    public long getOrgId() {
        return orgId;
    }

    /**
     * Null until a list is set.
     */
    public List<ExerciseVO> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<ExerciseVO> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
