/*
 * Mutable holder for one user as received: profile and patient ids, name, gender code, event-log
 * and access ids, status, phone, relationship, picture details, role, emergency state with its
 * token URL and key, and an attached record. Every field has a getter and a setter except
 * recordVO, which can only be read.
 */
package com.fentadex.nutrifi.vo;

/**
 * One user (patient) as sent by the server, with the records attached to it.
 */
public class PatientUserVO {
    /**
     * Two distinct ids sit side by side. Both are primitive longs that read 0 when absent, so 0
     * cannot be told apart from a missing value.
     */
    private long userProfileId;
    private long patientId;
    private String firstName;
    private String lastName;
    /**
     * Held as an int code rather than text.
     */
    private int gender;
    private long eventLogId;
    /**
     * Free text, and no set of allowed values is enforced here.
     */
    private String status;
    private long patientAccessId;
    private String phoneNumber;
    private String relationship;
    /**
     * picId, picName and fileName are stored independently, so setting one does not update the
     * others.
     */
    private long picId;
    private String picName;
    private String fileName;
    /**
     * Text here, whereas RecordCommentsVO and HealthRecordVO hold a role as a long.
     */
    private String role;
    /**
     * A primitive boolean, so a user sent without this flag reads as false.
     */
    private boolean underEmergency;
    private String emergencyTokenUrl;
    private String emergencyAPIKEY;
    /**
     * Has a getter but no setter, unlike every other field here, so code outside this class cannot
     * replace it.
     */
    private UserRecordVO recordVO;

    public long getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(long userProfileId) {
        this.userProfileId = userProfileId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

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

    public long getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(long eventLogId) {
        this.eventLogId = eventLogId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPatientAccessId() {
        return patientAccessId;
    }

    public void setPatientAccessId(long patientAccessId) {
        this.patientAccessId = patientAccessId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isUnderEmergency() {
        return underEmergency;
    }

    public void setUnderEmergency(boolean underEmergency) {
        this.underEmergency = underEmergency;
    }

    public String getEmergencyTokenUrl() {
        return emergencyTokenUrl;
    }

    public void setEmergencyTokenUrl(String emergencyTokenUrl) {
        this.emergencyTokenUrl = emergencyTokenUrl;
    }

    public String getEmergencyAPIKEY() {
        return emergencyAPIKEY;
    }

    public void setEmergencyAPIKEY(String emergencyAPIKEY) {
        this.emergencyAPIKEY = emergencyAPIKEY;
    }

    public UserRecordVO getRecordVO() {
        return recordVO;
    }
}
