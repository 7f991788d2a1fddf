/*
 * Holds one medication diary entry as a plain mutable object: the medication's descriptive fields,
 * the medication and patient ids it links, and when it was taken. Each field has a getter and
 * setter that return or store the value unchanged, with no validation. The fields are
 * package-private, so code in the same package can also read and write them directly.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class MedicationDiaryVO {
    long id;
    
   
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    String medicationName;
    String route;
    String dosageType;
    /**
     * This is a boxed Integer, unlike the long ids, so strength can be null when unset while
     * medicationId, patientId and timeConsumed default to 0.
     */
    Integer strength;
    String strengthMeasure;
    String mealBeforeOrAfter;
    String frequencyCode;
    String drugId;
    long medicationId;
    long patientId;
    /**
     * Consumption is held in two fields, a Date here and a long in timeConsumed, and each is set
     * on its own.
     */
    Date dateConsumed;
    long timeConsumed;
    
    
    
    public String getMedicationName() {
        return medicationName;
    }
    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }
    public String getRoute() {
        return route;
    }
    public void setRoute(String route) {
        this.route = route;
    }
    public String getDosageType() {
        return dosageType;
    }
    public void setDosageType(String dosageType) {
        this.dosageType = dosageType;
    }
    public Integer getStrength() {
        return strength;
    }
    public void setStrength(Integer strength) {
        this.strength = strength;
    }
    public String getStrengthMeasure() {
        return strengthMeasure;
    }
    public void setStrengthMeasure(String strengthMeasure) {
        this.strengthMeasure = strengthMeasure;
    }
    public String getMealBeforeOrAfter() {
        return mealBeforeOrAfter;
    }
    public void setMealBeforeOrAfter(String mealBeforeOrAfter) {
        this.mealBeforeOrAfter = mealBeforeOrAfter;
    }
    public String getFrequencyCode() {
        return frequencyCode;
    }
    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }
    public String getDrugId() {
        return drugId;
    }
    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }
	public long getMedicationId() {
		return medicationId;
	}
	public void setMedicationId(long medicationId) {
		this.medicationId = medicationId;
	}
	public long getPatientId() {
		return patientId;
	}
	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}
	public Date getDateConsumed() {
		return dateConsumed;
	}
	/**
	 * Stores the caller's Date object itself, so later changes to that object show through this
	 * field.
	 */
	public void setDateConsumed(Date dateConsumed) {
		this.dateConsumed = dateConsumed;
	}
	public long getTimeConsumed() {
		return timeConsumed;
	}
	public void setTimeConsumed(long timeConsumed) {
		this.timeConsumed = timeConsumed;
	}
}
