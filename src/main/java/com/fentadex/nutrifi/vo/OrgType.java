package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The kind of an organisation, stored in the `OrgType` table of ChallengesDatabase by
 * OrgType_Table.
 */
public class OrgType extends BaseModel {

    long id;
    String name;
    String typeUrl;
}
