package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A challenge as the server sends it (field names are the JSON keys), stored in the `Challenge`
 * table of ChallengesDatabase by Challenge_Table.
 */
public class Challenge extends BaseModel {

    long id;
    int type;
    String name;
    String description;
    int category;
    String tags;
    int complexity;
    long minAge;
    long maxAge;
    String url;
    Date dateCreated;
    Date lastUpdated;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The challenge's video link.
     */
    public String getUrl() {
        return url;
    }
}
