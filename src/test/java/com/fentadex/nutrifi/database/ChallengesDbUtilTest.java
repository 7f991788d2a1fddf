/*
 * Round-trips server challenge data through ChallengesDbUtil and DBFlow. A JSON patient-challenge
 * list is parsed with Gson and stored, then read back either through getDailyChallengesLog or
 * straight from the Organization table. FlowManager is initialised before each test and the
 * challenges database is reset after it, so every test starts from empty tables. The nested
 * challenge, group, owner and organisation must all survive the store for the assertions to hold.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;

import com.fentadex.nutrifi.vo.DailyChallenge;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.Organization_Table;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.google.gson.GsonBuilder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ChallengesDbUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FlowManager.init(context);
    }

    @After
    public void tearDown() {
        // Resetting drops the stored rows, so the fixed ids 1, 10, 20, 30, 40 and 50 that every
        // store call reuses do not meet rows left by an earlier test.
        FlowManager.getDatabase(ChallengesDatabase.class).reset(context);
    }

    /**
     * One log dated today, as the server sends it, with the given organisation JSON.
     */
    private void store(String organization) {
        // Uses today's local date so the stored log counts as today's; the 23:00 time is read by
        // the Gson date pattern below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String json = "{patientChallenges:[{id:1,status:2,date:'" + today + " 23:00',"
                + "dailyChallenge:{id:10,challenge:{id:20,name:'Walk'},"
                + "group:{id:30,name:'Walkers',owner:{id:40,displayName:'Ann'},organization:" + organization + "}}}]}";
        // The date pattern matches the "yyyy-MM-dd HH:mm" form in the JSON; Gson's fromJson on a
        // string reads leniently, which accepts the unquoted keys and single-quoted values.
        PatientChallengeVo vo = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create()
                .fromJson(json, PatientChallengeVo.class);
        ChallengesDbUtil.storeAllDailyChallenges(vo, context);
    }

    @Test
    public void savedChallengesReadBackWithGroupAndOrganisation() {
        store("{id:50,name:'Org',orgLogo:{id:60}}");

        List<DailyChallengeLog> logs = ChallengesDbUtil.getDailyChallengesLog();

        assertEquals(1, logs.size());
        assertEquals(2, logs.get(0).getStatus());
        DailyChallenge daily = logs.get(0).getDailyChallenge();
        assertEquals("Walk", daily.getChallenge().getName());
        assertEquals("Walkers", daily.getGroup().getName());
        assertEquals("Ann", daily.getGroup().getOwner().getDisplayName());
        assertEquals("Org", daily.getGroup().getOrganization().getName());
        assertEquals(60, daily.getGroup().getOrganization().getOrgLogo().getId());
    }

    @Test
    public void orgTypeIsSavedWhenTheTypeTextIsAbsent() {
        store("{id:50,name:'Org',orgType:{id:70,name:'Clinic'}}");

        Organization organization = SQLite.select().from(Organization.class)
                .where(Organization_Table.id.eq(50L)).querySingle();

        assertNotNull(organization.getOrgType());
    }
}
