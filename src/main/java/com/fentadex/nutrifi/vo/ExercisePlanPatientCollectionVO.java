package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An exercise plan given to a patient. planForWeek maps a weekday to the id of a day plan;
 * preferredTime is epoch milliseconds and may be absent.
 */
public class ExercisePlanPatientCollectionVO {
    private long planId;
    private String planName;
    private long orgId;
    private long patientId;
    private boolean publish;
    private Long preferredTime;
    private Date startDate;
    private Date endDate;
    private Date version;
    private List<ExerciseDayPlanVO> dayPlans;
    private Map<String, String> planForWeek;

    public long getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getPatientId() {
        return patientId;
    }

    public boolean isPublish() {
        return publish;
    }

    public Long getPreferredTime() {
        return preferredTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getVersion() {
        return version;
    }

    public List<ExerciseDayPlanVO> getDayPlans() {
        return dayPlans;
    }

    public Map<String, String> getPlanForWeek() {
        return planForWeek;
    }
}
