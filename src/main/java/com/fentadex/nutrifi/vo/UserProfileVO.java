/*
 * A practitioner's profile that can only be read: the class has no setters and no constructor, so
 * each field keeps its default (null or 0) unless something outside these accessors assigns it.
 */
package com.fentadex.nutrifi.vo;

/**
 * Profile of a practitioner (the creator of a plan).
 */
public class UserProfileVO {
    /**
     * A primitive long, so a missing id reads as 0, not null.
     */
    private long userProfileId;
    private String displayName;
    private String email;
    private String telMobile;
    private String telWork;
    private String telHome;
    private String cityOfPractice;
    private String handle;
    private String doctorType;
    private String aboutMe;
    private String profileUrl;
    /**
     * A primitive long with no conversion here; it reads as 0 when never filled.
     */
    private long serverTS;

    public long getUserProfileId() {
        return userProfileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getTelMobile() {
        return telMobile;
    }

    public String getTelWork() {
        return telWork;
    }

    public String getTelHome() {
        return telHome;
    }

    public String getCityOfPractice() {
        return cityOfPractice;
    }

    public String getHandle() {
        return handle;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public long getServerTS() {
        return serverTS;
    }
}
