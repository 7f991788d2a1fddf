/*
 * Robolectric tests, signed in through SignedInTest, of joining and leaving challenge groups and
 * of the My challenges screen. joinWalkGroup drives the group list to join the first group and
 * confirms in the dialog. It then creates the sync service the join started and runs it by hand.
 * myChallenges waits for that sync to store one daily challenge log before opening the screen. The
 * reply helpers skip the network: they call the screen's private getChallenges to get its Volley
 * StringRequest and hand JSON straight to deliverResponse, to check how replies without current
 * challenges are shown.
 */
package com.fentadex.nutrifi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Challenge groups and daily challenges against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest extends SignedInTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Screens may show either a framework AlertDialog or an AppCompat one, so the latest dialog is
     * checked for both. Any other dialog type fails the second cast.
     */
    private static void answer(int button) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
    }

    /** Joins the first group (Walk 10K, 2 members) in GroupSearchActivity and runs the sync it starts. */
    private GroupSearchActivity joinWalkGroup() throws Exception {
        final GroupSearchActivity groups = Robolectric.buildActivity(GroupSearchActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) groups.findViewById(R.id.group_recycler_view);
        // The adapter is set only once the group list has loaded, so rows are laid out only after
        // that.
        waitFor(() -> rows.getAdapter() != null);
        layout(groups);
        assertEquals("2 members", text(rows.getChildAt(0), R.id.member_count_text));
        rows.getChildAt(0).findViewById(R.id.join_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The member count going from 2 to 3 shows the join reached the list. Layout runs on each
        // check so the row shows the newest data.
        waitFor(() -> {
            layout(groups);
            return text(rows.getChildAt(0), R.id.member_count_text).equals("3 members");
        });
        // Robolectric only records the service start, so the test checks which service was started
        // and then creates it with one start command itself (flags 0, startId 1).
        Intent sync = shadowOf(groups).getNextStartedService();
        assertEquals(NutrifiSyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(NutrifiSyncService.class, sync).create().startCommand(0, 1);
        return groups;
    }

    private MyChallengesActivity myChallenges() throws Exception {
        // Exactly one daily log row means the sync stored the joined group's single challenge.
        waitFor(() -> ChallengesDbUtil.getDailyChallengesLog().size() == 1);
        MyChallengesActivity screen = Robolectric.buildActivity(MyChallengesActivity.class).setup().get();
        layout(screen);
        return screen;
    }

    @Test
    public void theChallengesOfAJoinedGroupShowWithTheirStatus() throws Exception {
        joinWalkGroup();
        View row = ((RecyclerView) myChallenges().findViewById(R.id.challenges_recycler_view)).getChildAt(0);
        assertEquals("Walk 10K", text(row, R.id.group_name));
        // A just-joined challenge shows status New with 0 of its 1 challenge done.
        assertEquals("New", text(row, R.id.status));
        assertEquals("0/1", text(row, R.id.score_completed));
    }

    @Test
    public void completingAChallengeChangesTheScore() throws Exception {
        joinWalkGroup();
        final MyChallengesActivity screen = myChallenges();
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.challenges_recycler_view);
        // The first tap and confirm accepts the challenge, and the status must read Accepted
        // before the second tap.
        rows.getChildAt(0).findViewById(R.id.profile_details).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            layout(screen);
            return text(rows.getChildAt(0), R.id.status).equals("Accepted");
        });
        // The second tap and confirm completes it, so the score goes to 1/1 and the status to
        // Completed.
        rows.getChildAt(0).findViewById(R.id.profile_details).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            layout(screen);
            return text(rows.getChildAt(0), R.id.score_completed).equals("1/1");
        });
        assertEquals("Completed", text(rows.getChildAt(0), R.id.status));
    }

    @Test
    public void joiningAndLeavingAGroupChangeTheList() throws Exception {
        final GroupSearchActivity groups = joinWalkGroup();
        final RecyclerView rows = (RecyclerView) groups.findViewById(R.id.group_recycler_view);
        // Once joined, the row offers Leave. Leaving brings the count from 3 back to 2 and shows
        // Join again.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.leave_button).getVisibility());
        rows.getChildAt(0).findViewById(R.id.leave_button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            layout(groups);
            return text(rows.getChildAt(0), R.id.member_count_text).equals("2 members");
        });
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.join_button).getVisibility());
    }

    private PatientChallengeVo fetch() throws Exception {
        // Reads patient 101's challenges straight from the backend and parses them with Gson,
        // bypassing the app's screens.
        return new Gson().fromJson(call("GET", "/groupChallenge/getPatientChallenges?patientId=101", null), PatientChallengeVo.class);
    }

    @Test
    public void challengeArrivalSendsOpenedAndOpensMyChallenges() throws Exception {
        // Joins through the API rather than the UI, so the challenge is still in its first state
        // when the arrival screen opens.
        call("POST", "/groupChallenge/joinGroup", "groupId=1&patientId=101");
        long logId = fetch().getPatientChallenges().get(0).getId();
        // The push extra carries the challenge log id read above, plus group and display data for
        // the arrival screen.
        AnimationActivity arrival = Robolectric.buildActivity(AnimationActivity.class, new Intent().putExtra("GCMGroupChallangeMessage",
                "{\"challengeLogId\":" + logId + ",\"groupId\":1,\"ownerName\":\"Coach Ravi Shankar\",\"orgLogoFileId\":801}")).setup().get();
        // Opening the arrival screen alone must move the challenge's backend status to 2.
        waitFor(() -> fetch().getPatientChallenges().get(0).getStatus() == 2);
        arrival.findViewById(R.id.imageview).performClick();
        // Tapping the arrival image must start My challenges.
        assertEquals(MyChallengesActivity.class.getName(), shadowOf(arrival).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands a reply to My challenges' own fetch, as Volley would. */
    private MyChallengesActivity reply(String json) throws Exception {
        return reply(Robolectric.buildActivity(MyChallengesActivity.class).setup().get(), json);
    }

    private MyChallengesActivity reply(MyChallengesActivity screen, String json) throws Exception {
        // getChallenges is private and is invoked by reflection. Its return value is used as the
        // StringRequest whose deliverResponse passes the JSON to the screen's listener, as Volley
        // does on a reply.
        Method create = MyChallengesActivity.class.getDeclaredMethod("getChallenges");
        create.setAccessible(true);
        Method deliver = StringRequest.class.getDeclaredMethod("deliverResponse", String.class);
        deliver.setAccessible(true);
        deliver.invoke(create.invoke(screen), json);
        return screen;
    }

    @Test
    public void aReplyWithoutChallengesShowsTheEmptyMessage() throws Exception {
        // An empty object carries no challenge list at all.
        assertEquals(View.VISIBLE, reply("{}").findViewById(R.id.challenge_empty_msg).getVisibility());
    }

    @Test
    public void aRefetchWithoutChallengesLeavesNoOldRows() throws Exception {
        joinWalkGroup();
        // The row left by the join must be cleared by the empty reply, leaving only the empty
        // message and zero children.
        MyChallengesActivity screen = reply(myChallenges(), "{}");
        layout(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.challenge_empty_msg).getVisibility());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.challenges_recycler_view)).getChildCount());
    }

    @Test
    public void storedChallengesOfEarlierDaysOnlyShowTheEmptyMessage() throws Exception {
        call("POST", "/groupChallenge/joinGroup", "groupId=1&patientId=101");
        // Rewrites every date field to an earlier day, so that all stored challenges are old ones.
        // The screen should then show only the empty message.
        String json = call("GET", "/groupChallenge/getPatientChallenges?patientId=101", null).replaceAll("\"date\":\"[^\"]*\"", "\"date\":\"2019-03-01T00:00:00Z\"");
        assertEquals(View.VISIBLE, reply(json).findViewById(R.id.challenge_empty_msg).getVisibility());
    }
}
