package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A challenge set to a group for one day (field names are the JSON keys), stored in the
 * `DailyChallenge` table of ChallengesDatabase by DailyChallenge_Table, with the group and the
 * challenge as foreign keys.
 */
public class DailyChallenge extends BaseModel {

    long id;
    Group group;
    Challenge challenge;
    Date date;
    int countAccepted;
    int countCompleted;
    Date dateCreated;
    Date lastUpdated;

    public Group getGroup() {
        return group;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
