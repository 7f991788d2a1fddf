package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * An organisation running challenge groups (field names are the JSON keys), stored in the
 * `Organization` table of ChallengesDatabase by Organization_Table. type is a plain text column;
 * orgType is a foreign key to OrgType.
 */
public class Organization extends BaseModel {

    long id;
    String name;
    String nameColorHex;
    String aboutUs;
    String valuesMission;
    String history;
    String handle;
    String protocol;
    String website;
    String email;
    String phone;
    String type;
    OrgType orgType;
    boolean isLive;
    String notes;
    UserUploadedMedia file;
    UserUploadedMedia orgLogo;
    UserUploadedMedia orgBanner;
    String prefix;
    String tagline;
    String taglineColorHex;
    String headingColorHex;
    String textHighlightColorHex;
    String buttonColorHex;
    String facebookPageURL;
    String gallery;
    boolean enableBranding;
    boolean patientReqAuto;
    boolean hideOrgName;
    Date dateCreated;
    Date lastUpdated;
    boolean isActive;
    boolean isNetwork;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public OrgType getOrgType() {
        return orgType;
    }

    public UserUploadedMedia getOrgLogo() {
        return orgLogo;
    }
}
