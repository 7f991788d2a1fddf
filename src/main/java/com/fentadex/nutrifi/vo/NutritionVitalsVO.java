/*
 * Carries one set of body measurements and vital signs as a plain mutable object, with a getter
 * and setter for each field. The setters store values as given, with no unit handling, range
 * checks or validation. The fields are package-private, so code in the same package can also reach
 * them directly.
 */
package com.fentadex.nutrifi.vo;

public class NutritionVitalsVO {
    /**
     * All numeric readings are primitives, so an unset one reads as 0.0 (0 for metabolicAge) and
     * cannot be told apart from a measured zero.
     */
    double weight;
    double height;
    double waistCircumference;
    double neckCircumference;
    double hipCircumference;
    /**
     * Derived figures such as this one are stored as given; nothing in this class computes them
     * from weight and height.
     */
    double bodyMassIndex;
    double fatPercentage;
    double idealBodyWeight;
    double baseMetabolismRate;
    double dailyCalorieRequirement;
    /**
     * Sleep and wake-up times are free-form strings that this class neither parses nor checks.
     */
    String sleepTime;
    String wakeUpTime;
    
    //bp, temp, ecg, res,
    
    double BPSystolic;
    double BPDiostolic;
    double heartRate;
    double respiratoryRate;
    double SPO2;
    
    double fastingBloodSugar;
    double randomBloodSugar;
    
    double temperature;

    /**
     * Kept as text, unlike the other vital signs, which are all doubles.
     */
    String ECGReading;
    
    double headCircumference;
    /**
     * The only int reading; every other numeric measurement is a double.
     */
    int metabolicAge;
    
    
    public double getHeight() {
        return height;
    }
    public void setHeight(double height) {
        this.height = height;
    }
    public double getWeight() {
        return weight;
    }
    public void setWeight(double weight) {
        this.weight = weight;
    }
    public double getWaistCircumference() {
        return waistCircumference;
    }
    public void setWaistCircumference(double waistCircumference) {
        this.waistCircumference = waistCircumference;
    }
    public double getNeckCircumference() {
        return neckCircumference;
    }
    public void setNeckCircumference(double neckCircumference) {
        this.neckCircumference = neckCircumference;
    }
    public double getHipCircumference() {
        return hipCircumference;
    }
    public void setHipCircumference(double hipCircumference) {
        this.hipCircumference = hipCircumference;
    }
    public double getBodyMassIndex() {
        return bodyMassIndex;
    }
    public void setBodyMassIndex(double bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }
    public double getFatPercentage() {
        return fatPercentage;
    }
    public void setFatPercentage(double fatPercentage) {
        this.fatPercentage = fatPercentage;
    }
    public double getIdealBodyWeight() {
        return idealBodyWeight;
    }
    public void setIdealBodyWeight(double idealBodyWeight) {
        this.idealBodyWeight = idealBodyWeight;
    }
    public double getBaseMetabolismRate() {
        return baseMetabolismRate;
    }
    public void setBaseMetabolismRate(double baseMetabolismRate) {
        this.baseMetabolismRate = baseMetabolismRate;
    }
    public double getDailyCalorieRequirement() {
        return dailyCalorieRequirement;
    }
    public void setDailyCalorieRequirement(double dailyCalorieRequirement) {
        this.dailyCalorieRequirement = dailyCalorieRequirement;
    }
    public String getSleepTime() {
        return sleepTime;
    }
    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }
    public String getWakeUpTime() {
        return wakeUpTime;
    }
    public void setWakeUpTime(String wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }
    public double getBPSystolic() {
        return BPSystolic;
    }
    /**
     * The parameter is spelled bPSystolic, so the bare field name on the left still refers to the
     * field and needs no this.
     */
    public void setBPSystolic(double bPSystolic) {
        BPSystolic = bPSystolic;
    }
    public double getBPDiostolic() {
        return BPDiostolic;
    }
    public void setBPDiostolic(double bPDiostolic) {
        BPDiostolic = bPDiostolic;
    }
    public double getHeartRate() {
        return heartRate;
    }
    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }
    public double getRespiratoryRate() {
        return respiratoryRate;
    }
    public void setRespiratoryRate(double respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }
    public double getSPO2() {
        return SPO2;
    }
    public void setSPO2(double sPO2) {
        SPO2 = sPO2;
    }
    public double getFastingBloodSugar() {
        return fastingBloodSugar;
    }
    public void setFastingBloodSugar(double fastingBloodSugar) {
        this.fastingBloodSugar = fastingBloodSugar;
    }
    public double getRandomBloodSugar() {
        return randomBloodSugar;
    }
    public void setRandomBloodSugar(double randomBloodSugar) {
        this.randomBloodSugar = randomBloodSugar;
    }
    public double getTemperature() {
        return temperature;
    }
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
    public String getECGReading() {
        return ECGReading;
    }
    /**
     * As with the other capitalized fields, the parameter spelling differs from the field name, so
     * the plain assignment reaches the field.
     */
    public void setECGReading(String eCGReading) {
        ECGReading = eCGReading;
    }
    public int getMetabolicAge() {
        return metabolicAge;
    }
    public void setMetabolicAge(int metabolicAge) {
        this.metabolicAge = metabolicAge;
    }
    public double getHeadCircumference() {
        return headCircumference;
    }
    public void setHeadCircumference(double headCircumference) {
        this.headCircumference = headCircumference;
    }

}
