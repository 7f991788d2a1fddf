/*
 * Carries one patient appointment: the patient's name, gender, phone and ids, the appointment time
 * and slot, remarks, bookkeeping dates and the branch. Every accessor reads or writes a single
 * field with no checks, so fields stay null or 0 until they are set.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One appointment of the patient. slotTime is the slot start as milliseconds of the day.
 */
public class AppointmentQueueVO {
    private String firstName;
    private String lastName;
    /**
     * gender and status are stored as bare int codes, and nothing in this class limits their
     * range.
     */
    private int gender;
    private int status;
    private String phoneNumber;
    /**
     * timeOfAppointment is a full Date, while slotTime below holds only an offset within a day, so
     * the two are stored and set independently.
     */
    private Date timeOfAppointment;
    private long appointmentId;
    private String remarks;
    private String appointmentWithDisplayName;
    private long patientId;
    /**
     * dateCreated/lastUpdated and createdDate/updatedDate are four separate fields, so setting one
     * of a pair leaves the others unchanged.
     */
    private Date dateCreated;
    private Date lastUpdated;
    private long orgId;
    private Date createdDate;
    private Date updatedDate;
    /**
     * Example: a slot that starts at 09:30 is 9 × 3,600,000 + 30 × 60,000 = 34,200,000 ms.
     */
    private long slotTime;
    /**
     * slotTiming is separate text that setSlotTime does not touch, so keeping the two in step is
     * up to whoever sets them.
     */
    private String slotTiming;
    /**
     * getOrgBranch returns this same branch object, not a copy.
     */
    private OrgBranchVO orgBranch;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the stored Date itself, so calling setTime on it changes this appointment.
     */
    public Date getTimeOfAppointment() {
        return timeOfAppointment;
    }

    public void setTimeOfAppointment(Date timeOfAppointment) {
        this.timeOfAppointment = timeOfAppointment;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAppointmentWithDisplayName() {
        return appointmentWithDisplayName;
    }

    public void setAppointmentWithDisplayName(String appointmentWithDisplayName) {
        this.appointmentWithDisplayName = appointmentWithDisplayName;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public long getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(long slotTime) {
        this.slotTime = slotTime;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public void setSlotTiming(String slotTiming) {
        this.slotTiming = slotTiming;
    }

    public OrgBranchVO getOrgBranch() {
        return orgBranch;
    }

    public void setOrgBranch(OrgBranchVO orgBranch) {
        this.orgBranch = orgBranch;
    }
}
