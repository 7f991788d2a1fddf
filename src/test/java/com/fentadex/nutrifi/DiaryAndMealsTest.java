/*
 * Robolectric tests that drive the dashboard, the day diary, the meal slot screens, the custom
 * plan and Settings against a local BackendServer. Before each test, signIn deletes the nutrition
 * database and resets the static DatabaseHandler. It then starts the server on a free port and
 * writes its address into the backend_base_url preference. It signs in over HTTP and stores the
 * returned patient and the Bearer token for patient 101. Each test builds activities, clicks their
 * views and checks both the screen and the rows read back through dh. Server replies arrive off
 * the main thread, so waitFor polls a condition while running the main looper, and stop shuts the
 * server after each test.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.CalendarActualPlanAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.fragments.MealTimeFragment;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.stubserver.BackendServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, the day diary, meal logging, the custom plan and Settings against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DiaryAndMealsTest {

    /**
     * Started fresh in signIn and stopped in stop, so no test sees another test's requests or
     * data.
     */
    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private DatabaseHandler dh;
    /**
     * JUnit creates a new instance for each test, so today is taken again each time; todayString
     * is that midnight in the "yyyy-MM-dd HH:mm:ss" form the diary queries key on, ending in
     * 00:00:00.
     */
    private final Calendar today = midnight(Calendar.getInstance());
    private final String todayString = format("yyyy-MM-dd HH:mm:ss", today);

    @Before
    public void signIn() throws Exception {
        // The handler is static and keeps its first context: start every test on a new database.
        app.deleteDatabase("nutrition.db");
        // Opening and then deleting through the old handler clears its static state, so the dbInit
        // on the next line builds a handler over the new, empty file.
        DatabaseHandler.dbInit(app).openDatabase().deleteDatabaseAndClearStaticVariables(app);
        dh = DatabaseHandler.dbInit(app);
        // Port 0 lets the server pick any free port, which port() reports and the preference below
        // points the app at.
        server = BackendServer.start(0);
        // commit writes the preference before any activity is built, so the app's requests go to
        // this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backend_base_url", "http://127.0.0.1:" + server.port()).commit();
        // What LoginActivity stores after /api/login and verifyLogin.
        String token = new Gson().fromJson(post("/api/login", "{\"username\":\"patient@example.com\",\"password\":\"secret123\"}", null), java.util.Map.class).get("access_token").toString();
        // verifyLogin is posted with an empty body and the token; insertUsers writes the patient
        // user from its reply into the new database, which is the data the screens then read.
        ResponseVO reply = new Gson().fromJson(post("/patientNutritionWebservices/verifyLogin", "", token), ResponseVO.class);
        dh.insertUsers(reply.getPatientUserVO());
        // The "Nutrition" preferences carry the token the app sends and patient id 101, the id
        // every database lookup below passes.
        app.getSharedPreferences("Nutrition", 0).edit().putString("token_type", "Bearer").putString("access_token", token)
                .putLong("K_CURRENT_PATIENT_ID", 101).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void dashboardShowsMealSlotsScoreFatAndTicksAFoodWithItsGroup() throws Exception {
        final TodayPrescriptionActivity dashboard = Robolectric.buildActivity(TodayPrescriptionActivity.class).setup().get();
        final TextView score = (TextView) ((android.support.design.widget.NavigationView) dashboard.findViewById(R.id.navigation_view))
                .getHeaderView(0).findViewById(R.id.emailtext);
        // The score sits in the navigation header's emailtext view and is filled only after a
        // reply, so the test polls until it shows 72.
        waitFor(() -> score.getText().toString().contains("72"));
        ViewPager meals = dashboard.findViewById(R.id.food_pager);
        // Five meal slots for the day's plan, the first titled Breakfast.
        assertEquals(5, meals.getAdapter().getCount());
        assertEquals("Breakfast", meals.getAdapter().getPageTitle(0));
        // Fat goal of the day: sum of servings x fat per 100 g x serving weight / 100 = 35.7 g (carbs would be 200+).
        assertEquals("35 g", ((TextView) dashboard.findViewById(R.id.fat_remaining)).getText().toString());

        // Ticking the first food of the meal shown: its servings and its food group are saved.
        int meal = meals.getCurrentItem();
        ListFragment page = (ListFragment) SignedInTest.shownPage(dashboard, R.id.food_pager);
        // The page's adapter is set only once its foods are loaded, so it is null until then.
        waitFor(() -> page.getListAdapter() != null);
        // getView builds a new row for position 0, and clicking its checkbox runs the handler
        // bound there, which writes the diary row read below.
        page.getListAdapter().getView(0, null, page.getListView()).findViewById(R.id.food_checkBox).performClick();
        // Pager pages are zero-based and slot ids one-based: current item 0 looks up "tp-201-1"
        // for patient 101, plan "201" and today's midnight.
        NutritionDiaryVO first = dh.getNutritionDiary(101, "201", "tp-201-" + (meal + 1), todayString).get(0);
        // Expected servings and food group by slot index; for example, slot 0 expects 3 servings
        // of a Cereals food.
        assertEquals(new double[]{3, 1, 1, 1, 2}[meal], first.getNoOfServings(), 0);
        assertEquals(new String[]{"Cereals", "Fruits", "Cereals", "Pulses", "Cereals"}[meal], first.getFoodGroup().getFoodGroupName());

        // A medicine search from a medication page opens over the dashboard (switchFragment).
        Fragment dosePage = SignedInTest.shownPage(dashboard, R.id.medication_pager);
        ((TextView) dosePage.getView().findViewById(R.id.search_food)).setText("met");
        // The click starts the search for "met", and idle runs the fragment transaction it queues
        // so the lookup by tag can find it.
        dosePage.getView().findViewById(R.id.searchImage).performClick();
        idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("MedicationTimePlanFragment") instanceof SearchMedicineFragment);
    }

    @Test
    public void diaryShowsPlanAndLogsOnTheDayShown() throws Exception {
        Calendar monday = midnight(Calendar.getInstance());
        // A fixed Monday at noon, passed as the "date" extra in milliseconds, so the counts come
        // from that day's plan rather than today's.
        monday.set(2019, Calendar.JUNE, 3, 12, 0);
        CalendarActivity diary = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)
                .putExtra("date", monday.getTimeInMillis())).setup().get();
        idle();
        ListFragment food = tab(diary, "tab1");
        // Five planned rows. Checking the switch swaps the adapter for CalendarActualPlanAdapter,
        // which lists the two logged rows.
        assertEquals(5, food.getListAdapter().getCount());
        assertEquals("CalendarFoodFragment", screenName());
        ((android.widget.Switch) food.getView().findViewById(R.id.switchbutton)).setChecked(true);
        ListAdapter logged = food.getListAdapter();
        assertTrue(logged instanceof CalendarActualPlanAdapter);
        assertEquals(2, logged.getCount());

        // The dashboard's exercise button saves tab 1; the counts use the day's plan (3 planned, 1 done).
        app.getSharedPreferences("CalendarTab", 0).edit().putInt("currentTab", 1).commit();
        // The diary is built again so the new activity reads currentTab 1 when it starts.
        diary = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)
                .putExtra("date", monday.getTimeInMillis())).setup().get();
        idle();
        assertEquals("3", ((TextView) tab(diary, "tab2").getView().findViewById(R.id.tv_goal)).getText().toString());
        assertEquals("1", ((TextView) tab(diary, "tab2").getView().findViewById(R.id.tv_actual)).getText().toString());
        // The left arrow moves to the previous day, whose exercise tab has one row. Ticking it
        // must create a stored record, which is why the test expects a non-zero id.
        diary.findViewById(R.id.left_arrow).performClick();
        idle();
        ListFragment sunday = tab(diary, "tab2");
        assertEquals(1, sunday.getListAdapter().getCount());
        click(sunday, 0, R.id.checkbox_exercise_result);
        assertTrue(dh.getExerciseListForSpecifiedTime(101, 301, "Sunday", "2019-06-02").get(0).getId() != 0);

        // Tab 2 is stored before the two right-arrow clicks, which move from the Sunday to the
        // Tuesday, where tab3 lists the medicines.
        app.getSharedPreferences("CalendarTab", 0).edit().putInt("currentTab", 2).commit();
        diary.findViewById(R.id.right_arrow).performClick();
        diary.findViewById(R.id.right_arrow).performClick();
        idle();
        click(tab(diary, "tab3"), 0, R.id.checkBoxMedication);
        // The 09:00 dose of medicine 401 gets a consumed time on the day shown while today's same
        // dose stays 0, so the tick is stored against the diary's day and not the current one.
        assertTrue(medicineAt9("2019-06-04 00:00:00").getTimeConsumed() != 0);
        assertEquals(0, medicineAt9(todayString).getTimeConsumed());
    }

    /** Today's breakfast slot of plan 201, as the diary hands it on. */
    private Intent breakfastSlot() {
        // The slot's extras: param0 the slot id, param1 its time label, param2 today's date
        // string, param3 today's weekday name and param4 the patient id.
        return new Intent(app, MealTimeActivity.class).putExtra("planId", 201L).putExtra("dayPlanID", "dp-201-1")
                .putExtra("param0", "tp-201-1").putExtra("param1", "08:00 AM").putExtra("param2", todayString)
                .putExtra("param3", format("EEEE", today)).putExtra("param4", 101L).putExtra("date", today.getTimeInMillis());
    }

    @Test
    public void foodSearchFromTheMealSlotFragmentOpensOverIt() throws Exception {
        // The fragment brings its own toolbar, as MealTimeActivity does.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup, since the window reads it at create; NoActionBar
        // leaves room for the fragment's own toolbar.
        screen.get().setTheme(R.style.AppTheme_NoActionBar);
        AppCompatActivity host = screen.setup().get();
        MealTimeFragment meal = new MealTimeFragment();
        meal.setArguments(breakfastSlot().getExtras());
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, meal).commitNow();
        ((EditText) meal.getView().findViewById(R.id.search_food)).setText("paneer");
        meal.getView().findViewById(R.id.searchImage).performClick();
        idle();
        // isVisible means the search fragment was added under that tag and is shown over the meal
        // fragment.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("SearchFoodFragment").isVisible());
    }

    @Test
    public void loggingAMealSlotReachesTheServerAndTheDiary() throws Exception {
        Intent extras = breakfastSlot();
        MealTimeActivity meal = Robolectric.buildActivity(MealTimeActivity.class, extras).setup().get();
        ListView foods = meal.findViewById(R.id.foodList);
        View idli = foods.getAdapter().getView(0, null, foods);
        // Six taps on the plus of the first food raise its quantity before the slot is submitted.
        for (int i = 0; i < 6; i++) {
            idli.findViewById(R.id.rmt_number_quantity_plus).performClick();
        }
        meal.findViewById(R.id.fmt_button_submit).performClick();
        // Submitting posts the slot; the diary reaching two rows for the breakfast slot shows the
        // reply was stored, after which the actual calories read 144.
        waitFor(() -> dh.getNutritionDiary(101, "201", "tp-201-1", todayString).size() == 2);
        assertEquals("144", ((TextView) meal.findViewById(R.id.ActualCalorie)).getText().toString());

        // An extra food: search, pick a serving, and logAMeal.
        meal.onQueryTextSubmit("paneer");
        // Robolectric only records started activities, so the test takes the intent and builds
        // SearchFoodActivity itself.
        Intent search = shadowOf(meal).getNextStartedActivityForResult().intent;
        SearchFoodActivity searchActivity = Robolectric.buildActivity(SearchFoodActivity.class, search).setup().get();
        ListFragment results = (ListFragment) searchActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> results.getListAdapter() != null);
        // A null view and position 0 pick the first result; idle lets the AddNewMealFragment
        // dialog be added.
        results.onListItemClick(results.getListView(), null, 0, 0);
        idle();
        DialogFragment serving = (DialogFragment) searchActivity.getSupportFragmentManager().findFragmentByTag("AddNewMealFragment");
        serving.getView().findViewById(R.id.buttonDone).performClick();
        assertTrue(searchActivity.isFinishing());
        // The search's result intent is handed to the meal screen's onActivityResult, which logs
        // the picked food as a third diary row.
        shadowOf(meal).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        waitFor(() -> dh.getNutritionDiary(101, "201", "tp-201-1", todayString).size() == 3);
    }

    @Test
    public void customPlanStoresTheReturnedPlan() throws Exception {
        // Built first and kept as a controller so it can be paused and resumed once the new plan
        // is stored.
        org.robolectric.android.controller.ActivityController<TodayPrescriptionActivity> dashboard =
                Robolectric.buildActivity(TodayPrescriptionActivity.class).setup();
        CustomPlanActivity plan = Robolectric.buildActivity(CustomPlanActivity.class).setup().get();
        plan.findViewById(R.id.radioButton1).performClick();
        ViewPager pager = plan.findViewById(R.id.pager);
        // false jumps to the last page without a smooth scroll; the right arrow there submits the
        // plan.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        plan.findViewById(R.id.custom_plan_right_arrow).performClick();
        // The activity finishes only after the plan reply is handled, so the test polls
        // isFinishing.
        waitFor(plan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        assertEquals(3, dh.getTimeOfServingsForDay(101, todayString, format("EEEE", today)).size());
        // Three serving times for today, each from plan 202.
        assertEquals(202, dh.getTimeOfServingsForDay(101, todayString, format("EEEE", today)).get(0).getPlanId());
        // The pause and resume make the dashboard reload, so its pager drops to three slots from
        // plan 202.
        dashboard.pause().resume();
        assertEquals(3, ((ViewPager) dashboard.get().findViewById(R.id.food_pager)).getAdapter().getCount());
        idle();
        assertEquals(202, SignedInTest.shownPage(dashboard.get(), R.id.food_pager).getArguments().getLong("planId"));
    }

    @Test
    public void settingsSwitchIsWhatNotificationServiceReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // SettingsActivity uses framework preference fragments, so its fragment comes from
        // getFragmentManager and not the support manager.
        ListView list = settings.getFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list is scanned for the row whose preference key is notifications_new_message,
            // and that row is clicked to toggle it.
            if ("notifications_new_message".equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        // The default of true means false can only come from the value the click stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notifications_new_message", true));
    }

    // ---------------------------------------------------------------- helpers

    private String post(String path, String body, String token) throws Exception {
        // Posts to the server's own port, adding the Bearer header only when a token is given, as
        // verifyLogin needs.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // "\\A" matches only at the start of input, so the Scanner returns the whole reply body as
        // one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Clears the time fields of the given Calendar in place and returns the same instance.
     */
    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        return DateFormat.format(pattern, calendar).toString();
    }

    /**
     * The diary's tabs are child fragments of the container fragment, tagged "tab1" to "tab3".
     */
    private static ListFragment tab(CalendarActivity diary, String tag) {
        Fragment tabs = diary.getSupportFragmentManager().findFragmentById(R.id.calendar_container);
        return (ListFragment) tabs.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Builds a new row view from the adapter and clicks the given checkbox in it, so the row's
     * bound handler runs.
     */
    private static void click(ListFragment list, int row, int checkBox) {
        list.getListAdapter().getView(row, null, list.getListView()).findViewById(checkBox).performClick();
    }

    private MedicationVO medicineAt9(String date) throws Exception {
        // Looks through the medication plans active on that date for the plan with id 401 whose
        // first time formats as 09:00.
        for (MedicationVO dose : dh.getCurrentMedicationPlans(date)) {
            if (dose.getId() == 401 && DateFormat.format("HH:mm", dose.getTimes().get(0)).toString().equals("09:00")) {
                return dose;
            }
        }
        // An AssertionError makes a missing dose fail the test instead of returning null.
        throw new AssertionError("no 09:00 dose");
    }

    private String screenName() throws Exception {
        // The tracker's screenName field is private, so it is read by reflection to get the last
        // screen name the app set.
        Field field = com.google.android.gms.analytics.Tracker.class.getDeclaredField("screenName");
        field.setAccessible(true);
        return (String) field.get(((NutritionApplication) app).getTracker(NutritionApplication.TrackerName.APP_TRACKER));
    }

    private static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 3000 rounds of idling and a 10 ms sleep, about 30 seconds. The final call gives
        // the assertion its result, so a condition still false then fails as "timed out".
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
