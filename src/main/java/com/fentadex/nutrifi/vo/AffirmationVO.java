/*
 * Carries one affirmation schedule for a patient: its identifiers, descriptive codes, a date range
 * and its times. Every accessor reads or writes a single field directly, with no checks and no
 * copying.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

/**
 * An affirmation message scheduled for a patient. times holds the times in epoch milliseconds;
 * affirmationTime is the one time of a row read back from the local table.
 */
public class AffirmationVO {
    /**
     * id, orgId and patientId are primitives, so when they were never filled they read 0, not
     * null.
     */
    private long id;
    private long orgId;
    private long patientId;
    /**
     * affirmationId is a String, separate from the numeric id above; neither is derived from the
     * other.
     */
    private String affirmationId;
    private String affirmationDesc;
    private String frequencyCode;
    private String problemCode;
    private String causeofProblem;
    /**
     * startDate and endDate are mutable Date objects that the getters return as stored, so
     * changing one through its getter changes this object too.
     */
    private Date startDate;
    private Date endDate;
    private List<Long> times;
    private long affirmationTime;

    public long getId() {
        return id;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getPatientId() {
        return patientId;
    }

    public String getAffirmationId() {
        return affirmationId;
    }

    public void setAffirmationId(String affirmationId) {
        this.affirmationId = affirmationId;
    }

    public String getAffirmationDesc() {
        return affirmationDesc;
    }

    public void setAffirmationDesc(String affirmationDesc) {
        this.affirmationDesc = affirmationDesc;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getProblemCode() {
        return problemCode;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public String getCauseofProblem() {
        return causeofProblem;
    }

    public void setCauseofProblem(String causeofProblem) {
        this.causeofProblem = causeofProblem;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller show in this object; it
     * is null when no list was assigned.
     */
    public List<Long> getTimes() {
        return times;
    }

    public long getAffirmationTime() {
        return affirmationTime;
    }

    public void setAffirmationTime(long affirmationTime) {
        this.affirmationTime = affirmationTime;
    }
}
