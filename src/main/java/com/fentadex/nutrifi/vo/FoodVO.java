package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

/**
 * A food item with its energy and macronutrients.
 */
public class FoodVO {
    private long foodId;
    private String foodName;
    private FoodGroupVO foodGroup;
    private MacroNutrientsVO macroNutrients;
    private long energy;
    private String foodReferenceNumber;
    private String foodReferenceDatabase;
    private boolean active;
    /**
     * The serving sizes the food can be logged in, as the food search returns them. Foods read
     * from a plan or the diary leave it null: their row names the one serving size used.
     */
    private ArrayList<ServingSizeVO> servingSizes;

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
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

    public String getFoodReferenceNumber() {
        return foodReferenceNumber;
    }

    public String getFoodReferenceDatabase() {
        return foodReferenceDatabase;
    }

    public boolean isActive() {
        return active;
    }

    public ArrayList<ServingSizeVO> getServingSizes() {
        return servingSizes;
    }
}
