package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A user's public profile, such as a group owner's (field names are the JSON keys), stored in the
 * `UserProfile` table of ChallengesDatabase by UserProfile_Table.
 */
public class UserProfile extends BaseModel {

    long id;
    String doctorType;
    String displayName;
    String firstName;
    String middleInital;
    String lastName;
    String handle;
    Date dob;
    String dobShare;
    String gender;
    String genderShare;
    String profilePictureShare;
    String personalWebsiteUrl;
    String personalWebsiteUrlShare;
    String aboutMe;

    public String getDisplayName() {
        return displayName;
    }
}
