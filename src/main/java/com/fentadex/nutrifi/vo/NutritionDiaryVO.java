/*
 * Mutable holder for one diary entry: patient, organisation, plan and day-plan ids, when the food
 * was eaten, which food and how many servings, with its macronutrients, energy and serving size.
 * Every field except orgId has a getter and a setter, and orgId can only be read. Plan ids are
 * strings here, while the diary and patient ids are numeric longs.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One food eaten by a patient, as logged in the nutrition diary. timeConsumed is text: either epoch milliseconds or a time such as "7:30 PM".
 */
public class NutritionDiaryVO {
    /**
     * Primitive, so an entry that has not been given an id carries 0 rather than null.
     */
    private long nutritionDiaryId;
    private long patientId;
    private long orgId;
    /**
     * Text, unlike the long planId in NutritionPlanPatientVO and NutritionTimePlanVO, so a value
     * taken from those has to be turned into a string before it is stored here.
     */
    private String planId;
    private String dayPlanId;
    private Date dateConsumed;
    private String timeKey;
    private String timeConsumed;
    private int foodId;
    private String foodName;
    private FoodGroupVO foodGroup;
    /**
     * A double, so fractional portions such as 1.5 servings are kept.
     */
    private double noOfServings;
    private MacroNutrientsVO macroNutrients;
    /**
     * Held as a whole number, unlike the double macronutrient amounts.
     */
    private long energy;
    private ServingSizeVO servingSize;

    public long getNutritionDiaryId() {
        return nutritionDiaryId;
    }

    public void setNutritionDiaryId(long nutritionDiaryId) {
        this.nutritionDiaryId = nutritionDiaryId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public Date getDateConsumed() {
        return dateConsumed;
    }

    public void setDateConsumed(Date dateConsumed) {
        this.dateConsumed = dateConsumed;
    }

    public String getTimeKey() {
        return timeKey;
    }

    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public FoodGroupVO getFoodGroup() {
        return foodGroup;
    }

    public void setFoodGroup(FoodGroupVO foodGroup) {
        this.foodGroup = foodGroup;
    }

    public double getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(double noOfServings) {
        this.noOfServings = noOfServings;
    }

    public MacroNutrientsVO getMacroNutrients() {
        return macroNutrients;
    }

    public void setMacroNutrients(MacroNutrientsVO macroNutrients) {
        this.macroNutrients = macroNutrients;
    }

    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = energy;
    }

    public ServingSizeVO getServingSize() {
        return servingSize;
    }

    public void setServingSize(ServingSizeVO servingSize) {
        this.servingSize = servingSize;
    }
}
