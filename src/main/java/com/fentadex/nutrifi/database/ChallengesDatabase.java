/*
 * The DBFlow database of the group challenges (ChallengesDatabase.db): daily challenge logs with
 * their challenges, groups, organisations and the other models they refer to, plus the user
 * profile models. With DBFlow's annotation processor this class would carry @Database and the
 * processor would list the tables; here it registers the checked-in model adapters itself, when
 * FlowManager.init loads the database holder. Foreign keys are not enforced, as in a DBFlow
 * database by default, so a model may refer to a row that was never saved.
 */
package com.fentadex.nutrifi.database;

import com.fentadex.nutrifi.vo.Category_Table;
import com.fentadex.nutrifi.vo.Challenge_Table;
import com.fentadex.nutrifi.vo.DailyChallengeLog_Table;
import com.fentadex.nutrifi.vo.DailyChallenge_Table;
import com.fentadex.nutrifi.vo.Forum_Table;
import com.fentadex.nutrifi.vo.Group_Table;
import com.fentadex.nutrifi.vo.OrgType_Table;
import com.fentadex.nutrifi.vo.Organization_Table;
import com.fentadex.nutrifi.vo.PatientNutritionistVO_Table;
import com.fentadex.nutrifi.vo.UserInfoVO_Table;
import com.fentadex.nutrifi.vo.UserProfile_Table;
import com.fentadex.nutrifi.vo.UserUploadedMedia_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

public class ChallengesDatabase extends DatabaseDefinition {

    public static final String NAME = "ChallengesDatabase";

    public static final int VERSION = 1;

    public ChallengesDatabase(DatabaseHolder holder) {
        super(NAME, VERSION);
        addModelAdapter(new Category_Table(this), holder);
        addModelAdapter(new OrgType_Table(this), holder);
        addModelAdapter(new UserUploadedMedia_Table(holder, this), holder);
        addModelAdapter(new UserProfile_Table(holder, this), holder);
        addModelAdapter(new Challenge_Table(holder, this), holder);
        addModelAdapter(new Forum_Table(holder, this), holder);
        addModelAdapter(new Organization_Table(holder, this), holder);
        addModelAdapter(new Group_Table(holder, this), holder);
        addModelAdapter(new DailyChallenge_Table(holder, this), holder);
        addModelAdapter(new DailyChallengeLog_Table(holder, this), holder);
        addModelAdapter(new UserInfoVO_Table(holder, this), holder);
        addModelAdapter(new PatientNutritionistVO_Table(holder, this), holder);
    }
}
