/*
 * Robolectric tests of each engagement screen: a screen is requested with getActivity and a tag,
 * operated through its labelled views, then its uploaded answer and the callback's records are
 * checked. A new server is started before each test and stopped after it; restartServer swaps in a
 * fresh one mid-test so an answered activity is served again. show, tap and answer combine
 * Engagement.hostedActivity, Engagement.find and the server's activityResponses.
 */
package com.quadavan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.AboutActivity;
import com.fentadex.nutrifi.MyChallengesActivity;
import com.fentadex.nutrifi.upshot.ScreenActivities;
import com.google.gson.JsonObject;
import com.quadavan.activity.inappmessage.BKIAMShareActivity;
import com.quadavan.activity.opinionpoll.charting.PieChart;
import com.quadavan.activity.tutorials.InteractiveTutorialFrameLayout;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.stubserver.EngagementServer;
import com.quadavan.uicomponents.BKUIRatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.quadavan.Engagement.find;
import static com.quadavan.Engagement.hostedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each kind of engagement screen, fetched with getActivity from the stand-in and answered. */
@RunWith(RobolectricTestRunner.class)
public class EngagementScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback records in order: actions as "TYPE params", creation as "created", errors as "error
     * code".
     */
    private final List<Object> heard = new ArrayList<>();
    private EngagementServer server;

    private final BKActivityCallback callback = new BKActivityCallback() {
        public void quadaVanActivityPerformedActionWithParams(BKActivityTypes type, Map<String, Object> params) {
            heard.add(type + " " + params);
        }
        // Redirects are allowed and the tap gesture is off for every activity type.
        public boolean quadaVanShouldRedirectForActivityType(BKActivityTypes type) {
            return true;
        }
        public boolean quadavanShouldEnableTapGusture(BKActivityTypes type) {
            return false;
        }
        public void onActivityCreated() {
            heard.add("created");
        }
        public void onActivityDestroyed() {
        }
        public void onActivityError(int code) {
            heard.add("error " + code);
        }
    };

    @Before
    public void start() throws Exception {
        server = Engagement.startAndAuthenticate();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A server with fresh state: the activities this user answered are served again. */
    private void restartServer() throws Exception {
        server.stop();
        server = Engagement.startAndAuthenticate();
    }

    private Activity show(BKActivityTypes type, String tag) throws Exception {
        QuadaVan.getBKInstance().getActivity(app, type, tag, callback);
        // By the time the hosted screen is returned, onActivityCreated must already have been
        // called.
        Activity screen = hostedActivity();
        assertTrue(heard.contains("created"));
        return screen;
    }

    /** Clicks the labelled view, or the nearest parent that takes its clicks. */
    private static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs to the first ancestor with a click listener, since a label is often inside a
        // clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(text + " enabled", view.isEnabled());
        view.performClick();
        // One second of main-looper time lets delayed work from the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The uploaded answer of the activity, once it has arrived, checked against its campaign. */
    private JsonObject answer(String activityId, String campaignId) throws Exception {
        JsonObject[] found = new JsonObject[1];
        Engagement.idleUntil(() -> {
            // If several responses share the id, the last one wins.
            for (JsonObject response : server.activityResponses()) {
                if (activityId.equals(response.get("activityId").getAsString())) {
                    found[0] = response;
                }
            }
            return found[0] != null;
        });
        assertEquals(campaignId, found[0].get("campaignId").getAsString());
        // The callback's params must also have carried this activityId.
        assertTrue(heard.toString(), heard.toString().contains("activityId=" + activityId));
        return found[0];
    }

    @Test
    public void surveyShowsEveryQuestionViewAndUploadsTheAnswers() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_SURVEY, "HealthParameter");
        tap(screen, "Weekly");
        tap(screen, "Next");
        ((EditText) find(screen.getWindow().getDecorView(), "")).setText("Oats");
        for (String question : new String[] {"Rate your energy today", "How do these meals feel?", "Glasses of water a day", "Hours of"}) {
            tap(screen, "Next");
            assertNotNull(question, find(screen.getWindow().getDecorView(), question));
        }
        tap(screen, "Submit");
        JsonObject answer = answer("survey-habits", "camp-habits");
        assertEquals(1, answer.get("activityType").getAsInt());
        // The option labelled Weekly is uploaded with value "weekly" and selected true.
        assertTrue(answer.toString(), answer.toString().contains("\"value\":\"weekly\",\"selected\":true"));
        assertTrue(answer.toString(), answer.toString().contains("\"freeFormAnswer\":\"Oats\""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void singleQuestionSurveyCanBeSubmittedOnceAnswered() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_SURVEY, "quick");
        // Submit starts disabled until an option is chosen; both options then upload as selected.
        assertFalse(find(screen.getWindow().getDecorView(), "Submit").isEnabled());
        tap(screen, "Lunch");
        tap(screen, "Dinner");
        tap(screen, "Submit");
        String answer = answer("survey-one", "camp-habits").toString();
        assertTrue(answer, answer.contains("\"value\":\"lunch\",\"selected\":true") && answer.contains("\"value\":\"dinner\",\"selected\":true"));
    }

    @Test
    public void highRatingOffersTheStoreAndALowOneAsksForFeedback() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_RATINGS, "About");
        // Rating 5 then YES opens the store page, and the answer records rating 5 with redirected
        // 1.
        find(screen.getWindow().getDecorView(), BKUIRatingBar.class).setRating(5);
        tap(screen, "Submit");
        tap(screen, "YES");
        assertEquals("market://details?id=com.fentadex.abhilashmudumala", shadowOf(app).getNextStartedActivity().getDataString());
        JsonObject answer = answer("rating-app", "camp-rating");
        assertEquals(5, answer.get("rating").getAsInt());
        assertEquals(1, answer.get("redirected").getAsInt());

        // A new rating screen starts from no rating, whatever the last one submitted (a fresh server serves it again).
        restartServer();
        Activity second = show(BKActivityTypes.ACTIVITY_RATINGS, "About");
        // Submitting the new screen without a rating shows the improvement prompt.
        tap(second, "Submit");
        assertNotNull(find(second.getWindow().getDecorView(), "Tell us what to improve"));
    }

    @Test
    public void pollVoteIsUploadedAndShowsThePie() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_OPINION_POLL, "SearchFood");
        tap(screen, "Nuts");
        tap(screen, "Vote");
        // After the vote the other option and the pie chart are shown.
        assertEquals("nuts", answer("poll-snack", "camp-poll").get("optionId").getAsString());
        View root = screen.getWindow().getDecorView();
        assertNotNull(find(root, "Yogurt"));
        assertNotNull(find(root, PieChart.class));
    }

    @Test
    public void inAppMessageDeepLinkReachesTheAppAndReadMoreOpensTheWebPage() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, "challenge");
        tap(screen, "Join");
        // Join uploads elementId "join", passes deepLink MyChallenges to the callback and finishes
        // the screen.
        assertEquals("join", answer("iam-challenge", "camp-challenge").get("elementId").getAsString());
        assertTrue(heard.toString(), heard.contains("ACTIVITY_IN_APP_MESSAGE {deepLink=MyChallenges}"));
        assertTrue(screen.isFinishing());

        restartServer();
        Activity again = show(BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, "challenge");
        tap(again, "Read more");
        Intent web = shadowOf(again).getNextStartedActivity();
        // Read more starts an activity whose url extra is the page address.
        assertEquals("http://127.0.0.1/challenge.html", web.getStringExtra("url"));
    }

    @Test
    public void badgeActionIsReportedAsABadge() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_BADGES, "MyChallenges");
        assertNotNull(find(screen.getWindow().getDecorView(), "One week streak"));
        tap(screen, "See my diary");
        // The badge's action reaches the callback as ACTIVITY_BADGES with its deep link.
        assertTrue(heard.toString(), heard.contains("ACTIVITY_BADGES {deepLink=FoodDiary}"));
    }

    @Test
    public void tutorialShowsItsUnitImagesAndItsButtonSendsItsAnswer() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_TUTORIAL, "MealTime");
        ArrayList<View> images = new ArrayList<>();
        // The two unit images are found by content description; their drawables load later, so the
        // test waits for both.
        screen.getWindow().getDecorView().findViewsWithText(images, "add-food", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        screen.getWindow().getDecorView().findViewsWithText(images, "see-totals", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(2, images.size());
        Engagement.idleUntil(() -> ((ImageView) images.get(0)).getDrawable() != null && ((ImageView) images.get(1)).getDrawable() != null);
        tap(screen, "Start logging");
        JsonObject answer = answer("tutorial-diary", "camp-tutorial");
        assertEquals("start", answer.get("elementId").getAsString());
        assertTrue(heard.toString(), heard.contains("ACTIVITY_TUTORIAL {deepLink=FoodDiary}"));
    }

    @Test
    public void screenTipShowsOverTheAppScreenAndIsTakenWhenTapped() throws Exception {
        // The tip is attached to the view with id fab on a plain activity; tapping it uploads
        // tipId "tip-add" and removes it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(screen);
        target.setId(R.id.fab);
        screen.setContentView(target);
        QuadaVan.getBKInstance().getActivity(screen, BKActivityTypes.ACTIVITY_SCREEN_TIPS, "Dashboard", callback);
        Engagement.idleUntil(() -> find(screen.getWindow().getDecorView(), "Tap here to add a meal") != null);
        tap(screen, "Tap here to add a meal");
        assertEquals("tip-add", answer("tips-dashboard", "camp-tips").get("tipId").getAsString());
        assertTrue(find(screen.getWindow().getDecorView(), "Tap here to add a meal") == null);
    }

    @Test
    public void tutorialHighlightDrawsWithoutText() {
        View frame = new InteractiveTutorialFrameLayout(app, 100, 50, 10, 300);
        frame.layout(0, 0, 480, 800);
        // The test passes if drawing with no text completes.
        frame.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void shareWithNoAppToTakeItSaysSo() throws Exception {
        Activity screen = show(BKActivityTypes.ACTIVITY_IN_APP_MESSAGE, "challenge");
        tap(screen, "Share");
        // The share intent is used to build the share activity, which, with no app to take it,
        // shows the toast.
        Robolectric.buildActivity(BKIAMShareActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        assertEquals("Cant share your data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appScreenOfTheTagTableSendsItsTagAndShowsTheActivityTaggedForIt() throws Exception {
        // Starting AboutActivity makes the first GET_ACTIVITY call with tag "About" and shows the
        // rating screen tagged for it.
        Robolectric.buildActivity(AboutActivity.class).setup();
        Activity rating = hostedActivity();
        assertEquals("About", server.calls(EngagementServer.GET_ACTIVITY).get(0).get("tag"));
        assertNotNull(find(rating.getWindow().getDecorView(), "How do you like NutriFi?"));
    }

    @Test
    public void appScreenGetsItsActivityAndTheDeepLinkOpensTheScreenOfTheTag() throws Exception {
        Activity appScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The request for "AffirmationActivity" shows a message whose Join deep link starts
        // MyChallengesActivity.
        ScreenActivities.requestFor(appScreen, "AffirmationActivity");
        Activity message = hostedActivity();
        tap(message, "Join");
        Intent[] started = new Intent[1];
        Engagement.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MyChallengesActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
