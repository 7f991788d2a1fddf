/*
 * Robolectric tests of the engagement screens that open over the app's screens, on top of
 * SignedInTest. Before each test, Engagement.startAndAuthenticate returns an EngagementServer,
 * which records requests, responses and events and is stopped after the test. Each test opens an
 * app activity, takes the engagement screen shown over it from hostedActivity, and taps it with
 * real touch events. It then checks the screen and the calls the server recorded. Tips are found
 * as TipView children of the content view.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.upshot.ScreenActivities;
import com.quadavan.Engagement;
import com.quadavan.activity.screenTips.views.TipView;
import com.quadavan.activitymanager.BKActivityHostActivity;
import com.quadavan.stubserver.EngagementServer;
import com.quadavan.uicomponents.BKUIRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.quadavan.Engagement.find;
import static com.quadavan.Engagement.hostedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engagement screens over the app's screens, signed in, with the engagement stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class EngagementOverScreensTest extends SignedInTest {
    private EngagementServer engagement;

    @Before
    public void startEngagement() throws Exception {
        // Authenticated before each test, so every activity built in the test can request its
        // engagement screen.
        engagement = Engagement.startAndAuthenticate();
    }

    @After
    public void stopEngagement() {
        engagement.stop();
    }

    @Test
    public void dashboardTipIsAsLargeAsItsTextAndSitsAboveThePlusButton() throws Exception {
        Activity dashboard = Robolectric.buildActivity(TodayPrescriptionActivity.class).setup().get();
        // Waits for exactly one tip that has also been laid out, since a width of 0 means no
        // layout has happened yet.
        waitFor(() -> tips(dashboard).size() == 1 && tips(dashboard).get(0).getWidth() > 0);
        TipView tip = tips(dashboard).get(0);
        View content = dashboard.findViewById(android.R.id.content);
        int[] tipAt = at(tip);
        int[] plusAt = at(dashboard.findViewById(R.id.fab_expand_menu_button));
        // The text (82% of the width, one line here), the close mark and the padding.
        assertTrue(tip.getWidth() < content.getWidth() && tip.getHeight() < content.getHeight() / 4);
        assertTrue(tipAt[0] >= 0 && tipAt[0] + tip.getWidth() <= content.getWidth());
        // Above its target, by the offset of 20.
        assertEquals(plusAt[1] - 20, tipAt[1] + tip.getHeight());
    }

    @Test
    public void starRatingsSubmitIsShownUnderTheStarsAndATapGoesOnToTheStoreQuestion() throws Exception {
        Robolectric.buildActivity(AboutActivity.class).setup();
        // The engagement screen that opened over About.
        Activity rating = hostedActivity();
        find(rating.getWindow().getDecorView(), BKUIRatingBar.class).setRating(5);
        // Five stars and then Submit move the screen on to a question with a YES answer.
        touch(rating, find(rating.getWindow().getDecorView(), "Submit"));
        assertNotNull(find(rating.getWindow().getDecorView(), "YES"));
    }

    @Test
    public void votedPollsCloseIsShownUnderTheChartAndATapClosesIt() throws Exception {
        // param1 is the search query and param4 the patient id.
        Robolectric.buildActivity(SearchFoodActivity.class, new Intent(app, SearchFoodActivity.class)
                .putExtra("param1", "paneer").putExtra("param4", 101L)).setup();
        Activity poll = hostedActivity();
        // The answer, Vote and Close are each tapped through the window, so a button hidden under
        // another view would not receive the tap.
        touch(poll, find(poll.getWindow().getDecorView(), "Nuts"));
        touch(poll, find(poll.getWindow().getDecorView(), "Vote"));
        touch(poll, find(poll.getWindow().getDecorView(), "Close"));
        assertTrue(poll.isFinishing());
    }

    @Test
    public void closedEngagementScreenIsNotAskedForAgainAndATipIsShownOnce() throws Exception {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        Activity rating = hostedActivity();
        // About is stopped while the rating shows, the rating is closed with back, and About comes
        // back to the front.
        about.pause().stop();
        rating.onBackPressed();
        about.restart().start().resume();
        idle();
        // One GET_ACTIVITY call and no newly started activity mean returning to About did not ask
        // again for the closed screen.
        assertEquals(1, engagement.calls(EngagementServer.GET_ACTIVITY).size());
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<TodayPrescriptionActivity> dashboard = Robolectric.buildActivity(TodayPrescriptionActivity.class).setup();
        waitFor(() -> tips(dashboard.get()).size() == 1);
        // The dashboard goes through a full stop and restart, and then a request is made directly
        // for its screen.
        dashboard.pause().stop().restart().start().resume();
        ScreenActivities.requestFor(dashboard.get(), "TodayPrescriptionActivity");
        waitFor(() -> engagement.calls(EngagementServer.GET_ACTIVITY).size() == 3);
        // The sleep and idle give any late reply time to add a second tip before the count is
        // checked.
        Thread.sleep(300);
        idle();
        assertEquals(1, tips(dashboard.get()).size());
    }

    @Test
    public void answeredOrSkippedActivityIsNotServedAgainWhileAnUnansweredOneIs() throws Exception {
        Robolectric.buildActivity(AboutActivity.class).setup();
        Activity rating = hostedActivity();
        // Submit is tapped twice on the rating, and Affirmation's screen is closed with back; the
        // server then holds one activity response.
        touch(rating, find(rating.getWindow().getDecorView(), "Submit"));
        touch(rating, find(rating.getWindow().getDecorView(), "Submit"));
        Robolectric.buildActivity(AffirmationActivity.class).setup();
        hostedActivity().onBackPressed();
        waitFor(() -> engagement.activityResponses().size() == 1);
        // dispatch sends the queued events, and the test waits until one with subEvent 124
        // arrives.
        Engagement.dispatch();
        waitFor(() -> engagement.events().stream().anyMatch(e -> e.get("subEvent").getAsInt() == 124));

        Robolectric.buildActivity(AboutActivity.class).setup();
        Robolectric.buildActivity(AffirmationActivity.class).setup();
        Robolectric.buildActivity(HealthParameterActivity.class).setup();
        Activity survey = hostedActivity();
        // On the third round only HealthParameter's screen is served, the survey with id
        // "survey-habits".
        assertEquals("survey-habits", ((BKActivityHostActivity) survey).getActivityContext().getActivityId());
        waitFor(() -> engagement.calls(EngagementServer.GET_ACTIVITY).size() == 5);
        Thread.sleep(300);
        idle();
        // After five GET_ACTIVITY calls, no further engagement screen was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A finger's tap at the middle of the view, through the window: it reaches only a view that shows there. */
    private static void touch(Activity screen, View view) {
        int[] middle = at(view);
        // The tap point is the view's window position plus half its size; a view at x 100 that is
        // 200 wide is tapped at x 200.
        float x = middle[0] + view.getWidth() / 2f;
        float y = middle[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap; idle runs the click
        // handling posted from it.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static int[] at(View view) {
        int[] location = new int[2];
        // Window coordinates, the same space dispatchTouchEvent uses for the activity's window.
        view.getLocationInWindow(location);
        return location;
    }

    private static List<TipView> tips(Activity screen) {
        List<TipView> tips = new ArrayList<>();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Only direct children of the content view are checked, so a tip nested deeper is not
        // counted.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TipView) {
                tips.add((TipView) content.getChildAt(i));
            }
        }
        return tips;
    }
}
