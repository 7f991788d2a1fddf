/*
 * Holds one food entry of a meal time as a mutable bean that refers to the food and its serving
 * size through other value objects. The planned and the taken serving counts are separate doubles,
 * so the two can differ. Every field is set without validation.
 */
package com.fentadex.nutrifi.vo;

/**
 * One food of a meal time: the planned servings and, on the device, the servings actually taken.
 */
public class TimeFoodVO {
    /**
     * A primitive, so an entry counts as not advised until setAdvisedFood(true) is called.
     */
    private boolean advisedFood;
    /**
     * Kept as free text; this class neither parses nor checks its format.
     */
    private String timeConsumed;
    private FoodVO food;
    /**
     * A double, so fractional counts such as 1.5 servings can be held.
     */
    private double noOfServings;
    /**
     * Stays 0.0 until set, which separates an untouched entry from one with servings recorded.
     */
    private double noOfServingTaken;
    private int foodGroupId;
    private ServingSizeVO servingSize;
    private String timeFoodKey;
    private String remarks;

    public boolean isAdvisedFood() {
        return advisedFood;
    }

    public void setAdvisedFood(boolean advisedFood) {
        this.advisedFood = advisedFood;
    }

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public FoodVO getFood() {
        return food;
    }

    public void setFood(FoodVO food) {
        this.food = food;
    }

    public double getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(double noOfServings) {
        this.noOfServings = noOfServings;
    }

    public double getNoOfServingTaken() {
        return noOfServingTaken;
    }

    public void setNoOfServingTaken(double noOfServingTaken) {
        this.noOfServingTaken = noOfServingTaken;
    }

    public void setFoodGroupId(int foodGroupId) {
        this.foodGroupId = foodGroupId;
    }

    public ServingSizeVO getServingSize() {
        return servingSize;
    }

    public void setServingSize(ServingSizeVO servingSize) {
        this.servingSize = servingSize;
    }

    public void setTimeFoodKey(String timeFoodKey) {
        this.timeFoodKey = timeFoodKey;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
