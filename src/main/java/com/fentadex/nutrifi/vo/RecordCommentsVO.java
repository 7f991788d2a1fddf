/*
 * Read-only holder, with getters only, for a comment's text and date, the commenter's name and
 * picture id, and a role id.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One comment on a health record.
 */
public class RecordCommentsVO {
    private String comment;
    private Date commentedDate;
    private long profilePicId;
    private String userName;
    /**
     * A numeric role, unlike the text role in PatientUserVO.
     */
    private long roleId;

    public String getComment() {
        return comment;
    }

    public Date getCommentedDate() {
        return commentedDate;
    }

    public long getProfilePicId() {
        return profilePicId;
    }

    public String getUserName() {
        return userName;
    }

    public long getRoleId() {
        return roleId;
    }
}
