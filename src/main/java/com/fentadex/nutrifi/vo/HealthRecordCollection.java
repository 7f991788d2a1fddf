package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

/**
 * A stored health record as read back for graphs: its date and its fields by key.
 */
public class HealthRecordCollection {
    private Date startDate;
    private Map<String, String> healthRecord;

    public Date getStartDate() {
        return startDate;
    }

    public Map<String, String> getHealthRecord() {
        return healthRecord;
    }
}
