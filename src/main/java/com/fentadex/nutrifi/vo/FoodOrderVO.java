/*
 * Carries one orderable food item (type, name, details, price) together with the order details
 * once placed: quantity, total, contact phone, email and address, order id, delivery person and
 * order date. Accessors read or write single fields.
 */
package com.fentadex.nutrifi.vo;

/**
 * One food item offered for order and, once ordered, the order details.
 */
public class FoodOrderVO {
    /**
     * foodId is a double, unlike the long foodId of FoodVO, so copying from here into FoodVO needs
     * a cast.
     */
    private double foodId;
    private String itemType;
    private String itemName;
    private String itemDetails;
    /**
     * price and quantity are ints, while total is a separate double that is not computed here:
     * with price 120 and quantity 3, total stays whatever setTotal was given, not 360.
     */
    private int price;
    private int quantity;
    private double total;
    private String phone;
    private String emailId;
    private String address;
    private long orderId;
    private String deliveredBy;
    private String deliveredByPhoneNumber;
    /**
     * orderedDate is kept as text rather than a Date, so no parsing or time zone handling happens
     * here.
     */
    private String orderedDate;

    public void setFoodId(double foodId) {
        this.foodId = foodId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(String itemDetails) {
        this.itemDetails = itemDetails;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getDeliveredBy() {
        return deliveredBy;
    }

    public String getDeliveredByPhoneNumber() {
        return deliveredByPhoneNumber;
    }

    public String getOrderedDate() {
        return orderedDate;
    }
}
