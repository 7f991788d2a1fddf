/*
 * Carries an organization member's profile ids, display name and speciality; it has getters only,
 * and its package-private fields have no setters.
 */
package com.fentadex.nutrifi.vo;

public class OrgMembersVO 
{
	long profilePicId;
	long userProfileId;
	String displayName;
	String speciality;
	
	public long getProfilePicId() {
		return profilePicId;
	}
	public long getUserProfileId() {
		return userProfileId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getSpeciality() {
		return speciality;
	}
	
}
