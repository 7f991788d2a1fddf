/*
 * A mutable bean for one serving size of a food, holding its text label in three parts and a
 * numeric weight; each private field is reached only through its own getter and setter, with no
 * checks or derived values.
 */
package com.fentadex.nutrifi.vo;

/**
 * One serving size of a food: its label (size, quantity, measure) and its weight in grams.
 */
public class ServingSizeVO {
    private String servingSizeId;
    private String size;
    private String quantity;
    private String measure;
    /**
     * A primitive double, so an unset weight reads as 0.0 rather than as missing.
     */
    private double weight;

    public String getServingSizeId() {
        return servingSizeId;
    }

    public void setServingSizeId(String servingSizeId) {
        this.servingSizeId = servingSizeId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
