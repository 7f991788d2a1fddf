package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A nutritionist linked to the patient (field names are the JSON keys), stored in the
 * `PatientNutritionistVO` table of ChallengesDatabase by PatientNutritionistVO_Table, keyed by
 * profileId.
 */
public class PatientNutritionistVO extends BaseModel {

    long profileId;
    String displayName;
    String firstName;
    String lastName;
    String cityOfPractice;
    Date createdDate;
    Date updatedDate;
    long profilePicId;
    boolean primary;
    String phoneNumber;
    String status;
}
