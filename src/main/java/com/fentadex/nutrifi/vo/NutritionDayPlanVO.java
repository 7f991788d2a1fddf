/*
 * Read-only holder, with getters only, of a day plan's id, its name and its list of meal-time
 * plans.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * One day of a nutrition plan: its meal times.
 */
public class NutritionDayPlanVO {
    /**
     * Returned as the stored list, not a copy.
     */
    private List<NutritionTimePlanVO> nutritionTimePlanVOs;
    private String dayPlanId;
    private String dayPlanName;

    public List<NutritionTimePlanVO> getNutritionTimePlanVOs() {
        return nutritionTimePlanVOs;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public String getDayPlanName() {
        return dayPlanName;
    }
}
