/*
 * Plain holder for one eating time and the diary entries logged at it, set and read through
 * setters and getters without checks.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

/**
 * Diary entries grouped by the time they were eaten (epoch milliseconds).
 */
public class GroupNutritionDiaryVO {
    private long timeConsumed;
    /**
     * The getter returns this same list, not a copy.
     */
    private ArrayList<NutritionDiaryVO> diaryList;

    public long getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public ArrayList<NutritionDiaryVO> getDiaryList() {
        return diaryList;
    }

    public void setDiaryList(ArrayList<NutritionDiaryVO> diaryList) {
        this.diaryList = diaryList;
    }
}
