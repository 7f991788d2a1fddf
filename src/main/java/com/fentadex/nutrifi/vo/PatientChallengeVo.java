/*
 * Holder for the patient's challenge logs and four statistics maps keyed by group id. Only the log
 * list has a setter, and the maps can only be read.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;
import java.util.Map;

/**
 * The patient's challenge logs with per-group statistics, each map keyed by group id.
 */
public class PatientChallengeVo {
    private List<DailyChallengeLog> patientChallenges;
    /**
     * Keys are boxed Long. Map.get gives null for a group with no entry, and unboxing that null
     * into an int throws NullPointerException.
     */
    private Map<Long, Integer> groupPercentile;
    private Map<Long, Integer> groupTotalChallengeCount;
    private Map<Long, Integer> groupCompletedChallengeCount;
    private Map<Long, Integer> groupForumQuestionsCount;

    public List<DailyChallengeLog> getPatientChallenges() {
        return patientChallenges;
    }

    public void setPatientChallenges(List<DailyChallengeLog> patientChallenges) {
        this.patientChallenges = patientChallenges;
    }

    public Map<Long, Integer> getGroupPercentile() {
        return groupPercentile;
    }

    public Map<Long, Integer> getGroupTotalChallengeCount() {
        return groupTotalChallengeCount;
    }

    public Map<Long, Integer> getGroupCompletedChallengeCount() {
        return groupCompletedChallengeCount;
    }

    public Map<Long, Integer> getGroupForumQuestionsCount() {
        return groupForumQuestionsCount;
    }
}
