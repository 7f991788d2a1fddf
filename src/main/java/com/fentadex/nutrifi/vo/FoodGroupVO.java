/*
 * Pairs a food group's int id with its name; the accessors set and read them directly, with no
 * checks.
 */
package com.fentadex.nutrifi.vo;

/**
 * A food group: id and name.
 */
public class FoodGroupVO {
    /**
     * An int, so it reads 0 until set.
     */
    private int foodGroupId;
    private String foodGroupName;

    public int getFoodGroupId() {
        return foodGroupId;
    }

    public void setFoodGroupId(int foodGroupId) {
        this.foodGroupId = foodGroupId;
    }

    public String getFoodGroupName() {
        return foodGroupName;
    }

    public void setFoodGroupName(String foodGroupName) {
        this.foodGroupName = foodGroupName;
    }
}
