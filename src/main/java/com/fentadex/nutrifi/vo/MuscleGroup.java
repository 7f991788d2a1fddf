package com.fentadex.nutrifi.vo;

/**
 * A muscle group an exercise works.
 */
public class MuscleGroup {
    private String muscleGroupName;

    public String getMuscleGroupName() {
        return muscleGroupName;
    }
}
