/*
 * Groups a user's records as lists of other value objects, plus one vitals object, and exposes
 * them through getters only. There are no setters or constructor, so any field not filled from
 * outside stays null, and callers should check for null before iterating.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything recorded for one user: plans, diaries, medications, affirmations and vitals.
 */
public class UserRecordVO {
    /**
     * Each getter returns the stored list itself, so a caller that changes the returned list
     * changes this record.
     */
    private ArrayList<NutritionDiaryVO> nutritionDiaryList;
    private ArrayList<NutritionPlanPatientVO> nutritionPlansList;
    private ArrayList<ExercisePlanPatientCollectionVO> exercisePlansList;
    private ArrayList<ExerciseDiaryVO> exerciseDiaryList;
    private ArrayList<MedicationVO> medicationsList;
    private ArrayList<AffirmationVO> affirmationsList;
    /**
     * A single object rather than a list, unlike the other fields.
     */
    private NutritionVitalsVO nutritionVitalsVO;
    /**
     * Declared as List rather than ArrayList, so callers only get the List interface here.
     */
    private List<MedicationDiaryVO> medicationDiaryList;

    public ArrayList<NutritionDiaryVO> getNutritionDiaryList() {
        return nutritionDiaryList;
    }

    public ArrayList<NutritionPlanPatientVO> getNutritionPlansList() {
        return nutritionPlansList;
    }

    public ArrayList<ExercisePlanPatientCollectionVO> getExercisePlansList() {
        return exercisePlansList;
    }

    public ArrayList<ExerciseDiaryVO> getExerciseDiaryList() {
        return exerciseDiaryList;
    }

    public ArrayList<MedicationVO> getMedicationsList() {
        return medicationsList;
    }

    public ArrayList<AffirmationVO> getAffirmationsList() {
        return affirmationsList;
    }

    public NutritionVitalsVO getNutritionVitalsVO() {
        return nutritionVitalsVO;
    }

    public List<MedicationDiaryVO> getMedicationDiaryList() {
        return medicationDiaryList;
    }
}
