/*
 * Mutable holder for one prescription: its ids, the drug's name, route, dosage form and strength,
 * frequency and meal timing, a date range, remarks, scheduled dose times and dose-taking state.
 * Nearly every field has a getter and a setter, but orgId, alreadyTaken and takenNow can only be
 * set, not read back here. strength is a boxed Integer, so it can be absent (null), unlike the
 * primitive ids, which default to 0.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

/**
 * A medication prescribed to a patient. times holds the dose times in epoch milliseconds; timeConsumed is
 * the time a dose was logged, 0 when not taken. takenNow and alreadyTaken are device-side flags.
 */
public class MedicationVO {
    private long id;
    private long patientId;
    private long orgId;
    private String medicationName;
    private String route;
    private String dosageType;
    /**
     * Boxed, so a missing strength stays null, and unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer strength;
    /**
     * Unit text paired with strength, kept as a separate string.
     */
    private String strengthMeasure;
    private String drugId;
    private String frequencyCode;
    private String mealBeforeOrAfter;
    private Date startDate;
    private Date endDate;
    private String remarks;
    /**
     * Each entry is one dose time in epoch milliseconds. The getter hands out this same list, so a
     * caller's edits change the stored schedule.
     */
    private List<Long> times;
    /**
     * A primitive long cannot be null, so a new object starts out as not taken.
     */
    private long timeConsumed;
    private boolean alreadyTaken;
    /**
     * Both flags default to false, so a new object reports neither state until a setter is called.
     */
    private boolean takenNow;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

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

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getMealBeforeOrAfter() {
        return mealBeforeOrAfter;
    }

    public void setMealBeforeOrAfter(String mealBeforeOrAfter) {
        this.mealBeforeOrAfter = mealBeforeOrAfter;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setTimes(List<Long> times) {
        this.times = times;
    }

    public long getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public void setAlreadyTaken(boolean alreadyTaken) {
        this.alreadyTaken = alreadyTaken;
    }

    public void setTakenNow(boolean takenNow) {
        this.takenNow = takenNow;
    }
}
