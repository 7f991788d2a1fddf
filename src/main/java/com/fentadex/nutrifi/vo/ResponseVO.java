/*
 * Read-only envelope, with getters only, for a server reply. It holds a status code and message
 * plus optional payloads: users, appointments, a version date, a default registration id, a label
 * dictionary and a schema attribute list.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Server reply envelope. code 0 means success; response carries the message text for other codes.
 */
public class ResponseVO {
    /**
     * A primitive long, so a reply that lacks a code also reads 0, the same as success.
     */
    private long code;
    private String response;
    private ArrayList<PatientUserVO> patientUserVO;
    private List<AppointmentQueueVO> appointments;
    private Date version;
    private String defaultRegId;
    private HashMap<String, String> labelDictionary;
    private ArrayList<RecordSchemaAttributes> schemaAttributeList;

    public long getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public ArrayList<PatientUserVO> getPatientUserVO() {
        return patientUserVO;
    }

    public List<AppointmentQueueVO> getAppointments() {
        return appointments;
    }

    public Date getVersion() {
        return version;
    }

    public String getDefaultRegId() {
        return defaultRegId;
    }

    public HashMap<String, String> getLabelDictionary() {
        return labelDictionary;
    }

    public ArrayList<RecordSchemaAttributes> getSchemaAttributeList() {
        return schemaAttributeList;
    }
}
