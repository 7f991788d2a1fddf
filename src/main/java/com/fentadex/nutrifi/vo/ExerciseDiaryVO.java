/*
 * Records one logged exercise: the exercise with its amounts, the date it was done, the
 * organisation, patient, plan and day-plan ids, and its own row id.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One exercise done by a patient, as logged in the exercise diary.
 */
public class ExerciseDiaryVO {
    private ExerciseVO exerciseVO;
    /**
     * Held as the same Date object that was passed in.
     */
    private Date dateOfExercise;
    private long orgId;
    /**
     * patientId, planId and dayPlanId are Strings here, whereas ExerciseDayPlanVO.id and the
     * patientId of AppointmentQueueVO are long, so moving ids between them needs a conversion such
     * as Long.parseLong("42").
     */
    private String patientId;
    private long id;
    private String planId;
    private String dayPlanId;

    public ExerciseVO getExerciseVO() {
        return exerciseVO;
    }

    public void setExerciseVO(ExerciseVO exerciseVO) {
        this.exerciseVO = exerciseVO;
    }

    public Date getDateOfExercise() {
        return dateOfExercise;
    }

    public void setDateOfExercise(Date dateOfExercise) {
        this.dateOfExercise = dateOfExercise;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }
}
