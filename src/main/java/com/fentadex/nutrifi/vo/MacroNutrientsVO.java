/*
 * Plain holder of three macronutrient amounts as doubles, each with a getter and setter and no
 * validation.
 */
package com.fentadex.nutrifi.vo;

/**
 * Macronutrients of a food, per 100 g.
 */
public class MacroNutrientsVO {
    /**
     * Each amount is 0.0 until set, so an unset amount reads the same as a true zero.
     */
    private double protein;
    private double fat;
    private double carbohydrate;

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(double carbohydrate) {
        this.carbohydrate = carbohydrate;
    }
}
