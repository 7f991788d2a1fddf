package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * The patient's own profile details (field names are the JSON keys), stored in the `UserInfoVO`
 * table of ChallengesDatabase by UserInfoVO_Table, keyed by patientId. gender is 2 for female.
 */
public class UserInfoVO extends BaseModel {

    long patientId;
    long userProfileId;
    String firstName;
    String lastName;
    String relationship;
    String role;
    String address;
    String companyName;
    String city;
    String state;
    String country;
    String pinCode;
    String phoneNumber;
    String phoneNumberIsdCode;
    String altPhoneNumber;
    String altPhoneNumberIsdCode;
    int gender;
    int age;
    String emailId;
    String picFileId;
    String picFileName;
    int emergencyLevel;
    String financialStatus;
    String familyHistory;
    String habits;
    String remarks;
    String bloodDonation;
    String organDonation;
    String maritalStatus;
    String foodHabits;
    String bloodGroup;
    Date dateOfBirth;
    long createdBy;
    long updatedBy;
    Date createdDate;
    Date updatedDate;
    String preferredAmbulancePhoneNo;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getGender() {
        return gender;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }
}
