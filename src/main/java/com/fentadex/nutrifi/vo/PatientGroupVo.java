package com.fentadex.nutrifi.vo;

/**
 * A group as seen by the patient: the group, its subscriber count and whether the patient joined it.
 */
public class PatientGroupVo {
    private Group group;
    private int subscribersCount;
    private boolean joined;

    public Group getGroup() {
        return group;
    }

    public int getSubscribersCount() {
        return subscribersCount;
    }

    public boolean isJoined() {
        return joined;
    }
}
