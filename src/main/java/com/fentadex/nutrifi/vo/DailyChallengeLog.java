package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * The patient's entry for one daily challenge, with its status (field names are the JSON keys),
 * stored in the `DailyChallengeLog` table of ChallengesDatabase by DailyChallengeLog_Table.
 */
public class DailyChallengeLog extends BaseModel {

    long id;
    DailyChallenge dailyChallenge;
    int status;
    Date date;
    Date dateCreated;
    Date lastUpdated;
    boolean isDirty;

    public long getId() {
        return id;
    }

    public DailyChallenge getDailyChallenge() {
        return dailyChallenge;
    }

    public void setDailyChallenge(DailyChallenge dailyChallenge) {
        this.dailyChallenge = dailyChallenge;
    }

    public int getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }
}
