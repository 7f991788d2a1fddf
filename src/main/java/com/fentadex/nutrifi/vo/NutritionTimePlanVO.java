/*
 * Mutable holder for one meal time of a day plan: plan, day-plan and time-plan ids, the date and
 * time eaten in several forms, targets for calories and the three macronutrients, a description
 * and the foods. Every field except description has a setter. Every field except dateConsumed has
 * a getter, so dateConsumed can be set but not read back here.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

/**
 * One meal time of a day plan and the foods planned for it. The target fields also carry day totals
 * (planned or actual) computed locally. timeConsumedDateTime is only set on the device, for sorting.
 */
public class NutritionTimePlanVO {
    /**
     * A numeric long, whereas dayPlanId and timePlanId are strings.
     */
    private long planId;
    private String dayPlanId;
    private String timePlanId;
    private Date dateConsumed;
    /**
     * The time is kept three ways: as text here, as an epoch-millisecond long in
     * timeConsumedTimeStamp and as a Date in timeConsumedDateTime. Nothing here keeps them in
     * step, so changing one through its setter leaves the other two as they were.
     */
    private String timeConsumed;
    private long timeConsumedTimeStamp;
    private String timeConsumedDescription;
    private Date timeConsumedDateTime;
    /**
     * Whole-number longs, unlike the double amounts in MacroNutrientsVO, so a total computed from
     * those doubles needs a cast or rounding to fit here.
     */
    private long targetCalorie;
    private long targetProtein;
    private long targetFat;
    private long targetCarb;
    private String description;
    /**
     * The getter returns this same list, so a caller that adds or removes foods changes this meal
     * time directly.
     */
    private List<TimeFoodVO> timeFoods;

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public String getTimePlanId() {
        return timePlanId;
    }

    public void setTimePlanId(String timePlanId) {
        this.timePlanId = timePlanId;
    }

    public void setDateConsumed(Date dateConsumed) {
        this.dateConsumed = dateConsumed;
    }

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public long getTimeConsumedTimeStamp() {
        return timeConsumedTimeStamp;
    }

    public void setTimeConsumedTimeStamp(long timeConsumedTimeStamp) {
        this.timeConsumedTimeStamp = timeConsumedTimeStamp;
    }

    public String getTimeConsumedDescription() {
        return timeConsumedDescription;
    }

    public void setTimeConsumedDescription(String timeConsumedDescription) {
        this.timeConsumedDescription = timeConsumedDescription;
    }

    public Date getTimeConsumedDateTime() {
        return timeConsumedDateTime;
    }

    public void setTimeConsumedDateTime(Date timeConsumedDateTime) {
        this.timeConsumedDateTime = timeConsumedDateTime;
    }

    public long getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(long targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    public long getTargetProtein() {
        return targetProtein;
    }

    public void setTargetProtein(long targetProtein) {
        this.targetProtein = targetProtein;
    }

    public long getTargetFat() {
        return targetFat;
    }

    public void setTargetFat(long targetFat) {
        this.targetFat = targetFat;
    }

    public long getTargetCarb() {
        return targetCarb;
    }

    public void setTargetCarb(long targetCarb) {
        this.targetCarb = targetCarb;
    }

    public String getDescription() {
        return description;
    }

    public List<TimeFoodVO> getTimeFoods() {
        return timeFoods;
    }

    public void setTimeFoods(List<TimeFoodVO> timeFoods) {
        this.timeFoods = timeFoods;
    }
}
