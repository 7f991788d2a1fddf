/*
 * Mutable holder for one health record: its ids, a record type, field values in a string-keyed map
 * and three dates. Most fields have setters, but id, patientId, role and recordType can be set and
 * not read back here. endDate can be read and not set.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

/**
 * A health record (for example vitals or a vaccination). healthRecordMap holds its fields by key.
 */
public class HealthRecordVO {
    private long id;
    private long patientId;
    private long role;
    private String recordType;
    /**
     * Every value is a String, so numeric readings have to be parsed by whoever reads them.
     */
    private Map<String, String> healthRecordMap;
    private Date startDate;
    private Date endDate;
    private Date attendedDate;

    public void setId(long id) {
        this.id = id;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setRole(long role) {
        this.role = role;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public Map<String, String> getHealthRecordMap() {
        return healthRecordMap;
    }

    public void setHealthRecordMap(Map<String, String> healthRecordMap) {
        this.healthRecordMap = healthRecordMap;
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

    public Date getAttendedDate() {
        return attendedDate;
    }

    public void setAttendedDate(Date attendedDate) {
        this.attendedDate = attendedDate;
    }
}
