package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A challenge group (field names are the JSON keys), stored in the `Group` table of
 * ChallengesDatabase by Group_Table, with its organisation, forum and owner as foreign keys.
 */
public class Group extends BaseModel {

    long id;
    int type;
    String name;
    String description;
    int subscribersCount;
    int forumQuestionsCount;
    long minAge;
    long maxAge;
    String tags;
    int complexity;
    Organization organization;
    Forum forum;
    UserProfile owner;
    Date dateCreated;
    Date lastUpdated;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getMinAge() {
        return minAge;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public int getComplexity() {
        return complexity;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Forum getForum() {
        return forum;
    }

    public UserProfile getOwner() {
        return owner;
    }
}
