package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A forum category, stored in the `Category` table of ChallengesDatabase by Category_Table.
 */
public class Category extends BaseModel {

    long id;
    String displayName;
    String notes;
}
