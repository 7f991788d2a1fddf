/*
 * Read-only holder, with getters only, for a patient's nutrition plan. It holds ids, name, type, a
 * publish flag, the active date range and a version date. It also holds the day plans by key, the
 * weekly schedule that points into them, and the owning organisation and creator.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

/**
 * A nutrition plan given to a patient. planForWeek maps a weekday to a key of dayPlans.
 */
public class NutritionPlanPatientVO {
    private long planId;
    private String planName;
    private String planType;
    private long orgId;
    private long patientId;
    private boolean publish;
    private Date startDate;
    private Date endDate;
    private Date version;
    private Map<String, NutritionDayPlanVO> dayPlans;
    /**
     * To find a weekday's meals, look up its key here, then use that key in dayPlans. A key
     * missing from dayPlans gives null from Map.get.
     */
    private Map<String, String> planForWeek;
    private OrganisationVO organisation;
    private UserProfileVO createdBy;

    public long getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanType() {
        return planType;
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

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getVersion() {
        return version;
    }

    public Map<String, NutritionDayPlanVO> getDayPlans() {
        return dayPlans;
    }

    public Map<String, String> getPlanForWeek() {
        return planForWeek;
    }

    public OrganisationVO getOrganisation() {
        return organisation;
    }

    public UserProfileVO getCreatedBy() {
        return createdBy;
    }
}
