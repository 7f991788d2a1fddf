package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A group's discussion forum (field names are the JSON keys), stored in the `Forum` table of
 * ChallengesDatabase by Forum_Table.
 */
public class Forum extends BaseModel {

    long id;
    String displayName;
    Category category;
    boolean isLive;
    Date creationTime;
    Date lastUpdateTime;
    String description;

    public long getId() {
        return id;
    }
}
