package com.fentadex.nutrifi.vo;

/**
 * Push message about a group challenge: the message itself plus the ids needed to act on it.
 */
public class GCMGroupChallangeMessageVO {
    private GcmMessageVO gcmMessageVO;
    private long orgId;
    private long orgLogoFileId;
    private String ownerName;
    private long challengeLogId;
    private long groupId;

    public GcmMessageVO getGcmMessageVO() {
        return gcmMessageVO;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getOrgLogoFileId() {
        return orgLogoFileId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getChallengeLogId() {
        return challengeLogId;
    }

    public long getGroupId() {
        return groupId;
    }
}
