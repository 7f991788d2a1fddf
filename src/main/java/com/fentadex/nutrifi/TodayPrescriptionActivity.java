/*
 * Runs the daily dashboard for the current patient. It shows a swipeable pager of today's meal
 * time plans with remaining protein, fat and calorie totals, and a second pager of today's
 * medication times. onCreate reads the patient id and builds today's midnight date string and
 * weekday name; loadAllData, updateStatAndProgress and the food fragments all use these two values
 * as the day key. onResume, onActivityResult and local broadcasts from the sync services reload
 * the pagers, and other broadcasts restart a ten-second countdown that starts the sync service.
 * The static personEmail view is shared with the static getDietScanScore request, which shows and
 * caches a diet score; logout clears stored data and returns to login.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.ChallengesDatabase;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.fragments.DashBoardFoodPagerFragment;
import com.fentadex.nutrifi.fragments.MedicationTimePlanFragment;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.services.NutritionUpdateService;
import com.fentadex.nutrifi.upshot.UpshotEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.CircleTransform;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own clicks: onClick switches on view ids for the two detail toggles, the create-plan
 * button and the four floating action buttons added in floatingButtonUIBelow19.
 */
public class TodayPrescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so startSync can cancel a countdown left pending by any instance of this activity,
     * not only this one, before it starts a new one. At most one countdown started through
     * startSync is running at a time.
     */
    private static CountDownTimer syncCountDownTimer;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private ViewGroup mSceneRoot;
    private TransitionManager mTransitionManagerForScene;
    private Scene mScene1;
    private Tracker tracker;
    private RequestQueue mRequestQueue;
    /**
     * currentFoodPlanPosition is an index into allPlans for the meal page on screen. It is set
     * when the food pager is first built and on every page selection, and addFoodToDiary reads it.
     * 567 is the request code used when the medicine search screen is started.
     */
    private int REQUEST_CODE_ADD_MEDICINE = 567, currentFoodPlanPosition;
    private ProgressBar progressBar;
    private FloatingActionsMenu floatingActionButton;
    private TextView personName, infoTextDiet, infoDietTime, calRemaining, infoTextMedicine, proteinRemaining, fatRemaining, infoMedicineTime, infoTextExercise;
    /**
     * Today's meal time plans, sorted by time of day in loadAllData. It stays null until the first
     * successful query, and if a later query throws, the previous list is kept.
     */
    private ArrayList<NutritionTimePlanVO> allPlans;
    private CardView cardViewDiet, cardViewExercise, cardViewMedicine;
    private ImageView personsImage;
    private ImageView showFoodList, showMedicineList;
    private ViewPager foodPager, medicinePager;
    private CirclePageIndicator foodPagerIndicator, medicinePageIndicator;
    private LinearLayout foodDetailsView, medicineDetailsView;
    private FoodSectionsPagerAdapter mSectionsPagerAdapter;
    private MedicationSectionsPagerAdapter medicationSectionsPagerAdapter;
    private LinearLayout layoutPending;
    private long patientId;
    private DatabaseHandler dh;
    /**
     * dateString is today's midnight as "yyyy-MM-dd HH:mm:ss" and day is the weekday name in the
     * device locale. onCreate sets both, and addFoodToDiary recomputes them.
     */
    private String dateString, day;
    /**
     * Whether the food and medicine detail sections are expanded. The show buttons toggle these
     * flags, and loadAllData keeps the food section hidden while isFoodVisible is false.
     */
    private boolean isFoodVisible = true, isMedicineVisible = true;
    private TextToSpeech mTts;
    private DrawerLayout drawerLayout;
    private NavigationView mNavigationView;
    /**
     * Static so the static getDietScanScore callbacks can reach it. setupDrawerLayout assigns it
     * from the drawer header, and it holds the diet score text rather than an address.
     */
    private static TextView personEmail;
    /**
     * When true, the next click first transitions the scene root to mScene1 on KitKat and later,
     * then clears the flag.
     */
    private boolean mReturning = false;

    /**
     * Registered in onCreate for the FOOD, EXERCISE, MEDICATION and app.refresh service actions
     * and for "custom-event-name". The refresh action reloads both pagers. Every other action
     * refreshes the remaining totals and restarts the sync countdown with that action, so if
     * several broadcasts arrive within ten seconds of each other, only the last action reaches the
     * sync service.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("Dashboard Activity", "Got message: " + message);

            String action = intent.getAction();
            Log.d("Dashboard Activity", "Got message: " + action);
            // Every filter registered for this receiver names an action, so an intent that arrives
            // here always carries one.
            if (action.equals("com.fentadex.nutrifi.services.action.app.refresh")) {
                //Reload the food and medication data
                loadAllData();
                loadDataInMedicineViewPager();
            } else {
                updateStatAndProgress();
                startSync(action);
            }

            // The state extra is only logged. When the extra is missing, the default of 4 logs
            // COMPLETE.
            switch (intent.getIntExtra("AppSyncReciever_DATA", 4)) {
                case 0:
                    Log.d("Dashboard Activity", "State: STARTED");
                    break;

                case 1:
                    Log.d("Dashboard Activity", "State: CONNECTING");
                    break;

                case 2:
                    Log.d("Dashboard Activity", "State: PARSING");
                    break;

                case 3:
                    Log.d("Dashboard Activity", "State: WRITING");
                    break;

                case 4:
                    Log.d("Dashboard Activity", "State: COMPLETE");
                    break;
            }
        }
    };

    /**
     * The same package name appears as a literal in selectItem, where the app is launched or
     * offered from the store.
     */
    final String appPackageName = "com.patientz.activity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("dairy_view_type", "" + getResources().getInteger(R.integer.dairy_view_type));

        // The dairy_view_type integer resource chooses between two layouts. Both must contain
        // every view id looked up below, because findViewById would otherwise return null and the
        // setter calls that follow would throw.
        if (getResources().getInteger(R.integer.dairy_view_type) == 2)
            setContentView(R.layout.fragment_dash_board_medicine);
        else
            setContentView(R.layout.fragment_dash_board);

        // setupDrawerLayout assigns the static personEmail, so it must run before the diet score
        // block at the end of onCreate.
        initToolbar();
        setupDrawerLayout();

        mRequestQueue = AppVolley.getRequestQueue();
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title leaves only the collapsed toolbar title visible.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // The palette callback writes to collapsingToolbarLayout, so the field is assigned on the
        // line before this call.
        setPalette();

        proteinRemaining = findViewById(R.id.protein_remaining);
        fatRemaining = findViewById(R.id.fat_remaining);
        layoutPending = findViewById(R.id.layout_pending);
        progressBar = findViewById(R.id.progressBar);
        calRemaining = findViewById(R.id.cal_remaining);
        cardViewDiet = findViewById(R.id.card_view_diet);
        infoTextDiet = findViewById(R.id.info_text_diet);

        infoDietTime = findViewById(R.id.info_diet_time);
        infoMedicineTime = findViewById(R.id.info_medicine_time);

        foodPager = findViewById(R.id.food_pager);
        medicinePager = findViewById(R.id.medication_pager);

        foodPagerIndicator = findViewById(R.id.foodPagerIndicator);
        medicinePageIndicator = findViewById(R.id.medication_pagerIndicator);

        cardViewExercise = findViewById(R.id.card_view_exercise);
        infoTextExercise = findViewById(R.id.info_text_exercise);

        cardViewMedicine = findViewById(R.id.card_view_medicine);
        infoTextMedicine = findViewById(R.id.info_text_medicine);

        showFoodList = findViewById(R.id.show_food_details);
        showFoodList.setOnClickListener(this);
        showMedicineList = findViewById(R.id.show_medicine_details);
        showMedicineList.setOnClickListener(this);

        foodDetailsView = findViewById(R.id.food_detail);
        medicineDetailsView = findViewById(R.id.medication_detail);

        // Density turns dp into pixels for the indicators. On a density of 2.0, the 4 dp radius
        // becomes 8 px and the 1 dp stroke becomes 2 px.
        float density = getResources().getDisplayMetrics().density;

        foodPagerIndicator.setRadius(4 * density);
        foodPagerIndicator.setFillColor(getResources().getColor(R.color.fentadex_blue));
        foodPagerIndicator.setStrokeColor(getResources().getColor(R.color.fentadex_blue));
        foodPagerIndicator.setStrokeWidth(1 * density);

        medicinePageIndicator.setRadius(4 * density);
        medicinePageIndicator.setFillColor(getResources().getColor(R.color.fentadex_blue));
        medicinePageIndicator.setStrokeColor(getResources().getColor(R.color.fentadex_blue));
        medicinePageIndicator.setStrokeWidth(1 * density);

        SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // A patient id of 0 is used when none has been stored yet.
        patientId = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0L);

        // The calendar is truncated to midnight so that dateString matches the day keys the
        // database queries expect.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // Midnight today, formatted with "HH" (00:00:00). The database queries and the food
        // fragments receive this exact string as the day key.
        dateString = (String) android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime());
        // The weekday name, for example "Monday" in an English locale, selects the day plan in
        // getTimeOfServingsForDay and in the goal query.
        day = (String) android.text.format.DateFormat.format("EEEE", calendar.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + dateString + " -- " + day);

        //NutritionService
        launchRegularService();


        Bundle mBundle = new Bundle();
        mBundle.putLong("date", calendar.getTimeInMillis());
        mBundle.putInt("tab", 0);


//To get the preferences
        getPreferences(MODE_PRIVATE);

        // LocalBroadcastManager.getInstance returns a single manager for the process whichever
        // context is passed. That is why the one unregister call in onDestroy removes the receiver
        // from all five filters.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.FOOD"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.EXERCISE"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.MEDICATION"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("com.fentadex.nutrifi.services.action.app.refresh"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));


        mSceneRoot = (ViewGroup) findViewById(R.id.scene_root);

        // Builds the floating actions menu on every API level; the button ids it assigns are the
        // ones that onClick switches on.
        floatingButtonUIBelow19();


        // Schedules a first sync ten seconds after creation with the generic app action, unless a
        // broadcast restarts the countdown first.
        startSync("com.fentadex.nutrifi.services.action.app");

        // Records one analytics screen view each time the activity is created.
        tracker = ((NutritionApplication) getApplication()).getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Dashboard Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A cached score above zero is shown at once. When online, a fresh request then overwrites
        // it, and its error handler hides the view on failure. When offline with no cached score,
        // the view is hidden.
        if (AppUtil.isOnline(getApplicationContext())) {
            if (sharedPreferences.getInt("dietscanscore", 0) > 0) {

                personEmail.setText("Diet Score - " + sharedPreferences.getInt("dietscanscore", 0));
            }
            mRequestQueue.add(getDietScanScore(this));
        } else {
            if (sharedPreferences.getInt("dietscanscore", 0) > 0) {

                personEmail.setText("Diet Score - " + sharedPreferences.getInt("dietscanscore", 0));
            } else

                personEmail.setVisibility(View.GONE);
        }

        // Opens a dialog with the risk message cached by getDietScanScore, or an empty message if
        // none has been cached. The dialog is not cancelable, so only the cancel text closes it.
        personEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(v.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dietsca_desc_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final TextView desctext = (TextView) dialog.findViewById(R.id.desctext);
                TextView tvCancelButton = (TextView) dialog.findViewById(R.id.tv_cancel_button);
                TextView headertext = (TextView) dialog.findViewById(R.id.headertext);
                SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
                desctext.setText("\t\t" + sharedPreferences.getString("riskMessage", ""));
                headertext.setText(getString(R.string.dietscanmessage));
                tvCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }

        });


    }

    /**
     * Adds four titled buttons (food, exercise, medicine, vitals) to the floating actions menu.
     * Each button gets one of the transition_image ids and this activity as its click listener, so
     * onClick routes them.
     */
    private void floatingButtonUIBelow19() {

        floatingActionButton = findViewById(R.id.fab);

        floatingActionButton.setVisibility(View.VISIBLE);

        FloatingActionButton addFood = new FloatingActionButton(this);
        addFood.setTitle("Add Food");
        addFood.setId(R.id.transition_image_food);
        addFood.setOnClickListener(this);
        addFood.setSize(FloatingActionButton.SIZE_NORMAL);
        addFood.setIcon(R.drawable.ic_shortcut_food);
        floatingActionButton.addButton(addFood);

        FloatingActionButton addExercise = new FloatingActionButton(this);
        addExercise.setTitle("Add Exercise");
        addExercise.setId(R.id.transition_image_exercise);
        addExercise.setOnClickListener(this);
        addExercise.setSize(FloatingActionButton.SIZE_NORMAL);
        addExercise.setIcon(R.drawable.ic_shortcut_excercise);
        floatingActionButton.addButton(addExercise);

        FloatingActionButton addMedicine = new FloatingActionButton(this);
        addMedicine.setTitle("Add Medicine");
        addMedicine.setId(R.id.transition_image_medicine);
        addMedicine.setOnClickListener(this);
        addMedicine.setSize(FloatingActionButton.SIZE_NORMAL);
        addMedicine.setIcon(R.drawable.ic_shortcut_medication);
        floatingActionButton.addButton(addMedicine);

        FloatingActionButton addVitals = new FloatingActionButton(this);
        addVitals.setTitle("Add Vitals");
        addVitals.setId(R.id.transition_image_vitals);
        addVitals.setOnClickListener(this);
        addVitals.setSize(FloatingActionButton.SIZE_NORMAL);
        addVitals.setIcon(R.drawable.ic_shortcut_vitals);
        floatingActionButton.addButton(addVitals);


    }

    /**
     * Each floating action case collapses the menu immediately before starting its screen, so the
     * menu is closed when the user comes back.
     */
    @Override
    public void onClick(View view) {
        // The "CalendarTab" preferences are only written in the exercise case, where they tell the
        // calendar which tab to open.
        SharedPreferences sharedPreferences = getSharedPreferences("CalendarTab", Context.MODE_PRIVATE);
        if (mReturning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTransitionManagerForScene.transitionTo(mScene1);
            }
            mReturning = false;
        }

        switch (view.getId()) {
            case R.id.show_food_details:
                // Hiding the food section also hides the empty-plan layout. Showing it first
                // reloads the data, which decides between the pager and the empty layout, and then
                // forces the detail view visible.
                if (isFoodVisible) {
                    foodDetailsView.setVisibility(View.GONE);
                    findViewById(R.id.empty_plan_layout).setVisibility(View.GONE);
                    isFoodVisible = false;
                } else {
                    loadAllData();
                    foodDetailsView.setVisibility(View.VISIBLE);
                    isFoodVisible = true;
                }
                break;
            // The create-plan button only gets this listener when loadAllData finds no plans for
            // today.
            case R.id.create_plan_button:
                floatingActionButton.collapseImmediately();
                Intent customPlanIntent = new Intent(this, CustomPlanActivity.class);
                // Request code 891 is handled in onActivityResult, which skips the reload only
                // when the custom plan screen returns RESULT_OK.
                startActivityForResult(customPlanIntent, 891);
                break;
            case R.id.show_medicine_details:
                // Showing the medicine section calls loadDataInMedicineViewPager, which sets the
                // detail and empty-message visibility itself from the query result.
                if (isMedicineVisible) {
                    medicineDetailsView.setVisibility(View.GONE);
                    findViewById(R.id.medication_empty_msg).setVisibility(View.GONE);
                    isMedicineVisible = false;
                } else {
                    loadDataInMedicineViewPager();
                    isMedicineVisible = true;
                }

                break;
            case R.id.transition_image_food:
                floatingActionButton.collapseImmediately();
                // addFoodToDiary reads allPlans at currentFoodPlanPosition, so with no plans for
                // today a toast is shown instead.
                if (allPlans == null || allPlans.size() == 0) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.nutritionPlanEmptyMessage));
                } else {
                    addFoodToDiary();
                }
                break;
            case R.id.transition_image_medicine:
                floatingActionButton.collapseImmediately();
                Bundle args = new Bundle();
                args.putString("query", "");
                args.putLong("patientID", patientId);
                Intent intent = new Intent(this, SearchMedicineActivity.class);
                intent.putExtras(args);
                // This result has no case of its own in onActivityResult, so it falls to the
                // default branch and both pagers reload.
                startActivityForResult(intent, REQUEST_CODE_ADD_MEDICINE);
                break;
            case R.id.transition_image_exercise:
                floatingActionButton.collapseImmediately();
                Intent photoPickerIntent = new Intent(this, CalendarActivity.class);

                //setting sharedpreference with value indicating calendar should show exercise tab
                sharedPreferences.edit().putInt("currentTab", 1).commit();
                startActivity(photoPickerIntent);
                break;
            case R.id.transition_image_vitals:
                floatingActionButton.collapseImmediately();
                Intent intent1 = new Intent(this, HealthParameterActivity.class);
                startActivity(intent1);
                break;

        }

    }

    /**
     * Starts the meal entry screen for the meal page currently selected in the food pager. The
     * plan ids, the meal time, today's date key, the weekday and the patient id are passed under
     * the param keys.
     */
    private void addFoodToDiary() {
        String PLAN_ID = "planId";
        String DAY_PLAN_ID = "dayPlanID";
        String TIME_PLAN_ID = "param0";
        String TIME = "param1";
        String DATE = "param2";
        String DAY = "param3";
        String PATIENT_ID = "param4";

        Calendar calendar = Calendar.getInstance();
        // day and dateString are recomputed from the current moment, dateString as today's
        // midnight.
        day = (String) android.text.format.DateFormat.format("EEEE", calendar.getTime());
        Calendar midnight = (Calendar) calendar.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        dateString = (String) android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", midnight.getTime());
        Log.d("CalendarTabFragment", "calendar check 3 : " + calendar.getTime() + " -- " + day);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // The patient id is read again from the "Nutrition" preferences rather than from the
        // patientId field, with 0 as the default.
        long currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0L);

        // The caller only reaches this method with a non-empty allPlans. currentFoodPlanPosition
        // comes from the pager, so it indexes the same sorted list.
        NutritionTimePlanVO mPlanVO = allPlans.get(currentFoodPlanPosition);
        Intent intent = new Intent(this, MealTimeActivity.class);
        Bundle args1 = new Bundle();
        args1.putLong(PLAN_ID, mPlanVO.getPlanId());
        args1.putString(DAY_PLAN_ID, mPlanVO.getDayPlanId());
        args1.putString(TIME_PLAN_ID, mPlanVO.getTimePlanId());
        args1.putString(TIME, mPlanVO.getTimeConsumed());
        args1.putString(DATE, dateString);
        args1.putString(DAY, day);
        args1.putLong(PATIENT_ID, currentUserID);
        // Unlike DATE, which is the midnight string, the "date" extra is the current moment in
        // milliseconds.
        args1.putLong("date", calendar.getTimeInMillis());
        intent.putExtras(args1);
        startActivity(intent);
    }

    /**
     * Reloads today's meal plans from the database. An empty result shows the create-plan layout;
     * otherwise the plans are sorted, loaded into the pager, and the remaining totals are
     * refreshed. Both branches send a custom analytics event that records whether a food plan
     * exists.
     */
    private void loadAllData() {

        // This assigns the dh field that updateStatAndProgress uses. A broadcast handled before
        // the first load finds it null, and that call's catch-all absorbs the resulting failure.
        dh = DatabaseHandler.dbInit(getApplicationContext());
        try {
            // The weekday name is trimmed before the query, while dateString is passed unchanged.
            allPlans = dh.getTimeOfServingsForDay(patientId, dateString, day.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or missing plan list hides the food pager, shows the empty layout and wires its
        // create-plan button to onClick.
        if (allPlans == null || allPlans.size() == 0) {
            findViewById(R.id.food_detail).setVisibility(View.GONE);
            findViewById(R.id.empty_plan_layout).setVisibility(View.VISIBLE);
            Button createPlanButton = findViewById(R.id.create_plan_button);
            createPlanButton.setOnClickListener(this);

            HashMap<String, Object> bkDATA = new HashMap<>();
            bkDATA.put("Food_Plan", "No");
            Log.d("BFSync bk data", bkDATA.toString());
            UpshotEvents.createCustomEvent(bkDATA, 4);

        } else {


            // loadDataInFoodViewPager sorts the parsed meal times separately and uses the index it
            // finds into allPlans. The two orders only agree because allPlans is sorted by time
            // here first.
            allPlans = shortByTimeFood(allPlans);
            // This keeps the section collapsed if the user has hidden it, while the pager and
            // indicator inside are made visible for later.
            foodDetailsView.setVisibility(isFoodVisible ? View.VISIBLE : View.GONE);
            foodPager.setVisibility(View.VISIBLE);
            foodPagerIndicator.setVisibility(View.VISIBLE);
            loadDataInFoodViewPager();


            // The totals are refreshed only after allPlans holds the new list, because the
            // actual-intake query uses the plan id of its first entry.
            updateStatAndProgress();
            findViewById(R.id.empty_plan_layout).setVisibility(View.GONE);

            HashMap<String, Object> bkDATA = new HashMap<>();
            bkDATA.put("Food_Plan", "Yes");
            Log.d("BFSync bk data", bkDATA.toString());
            UpshotEvents.createCustomEvent(bkDATA, 4);

        }
    }

    /**
     * Clicking the toolbar's navigation icon finishes the activity.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the drawer header with the patient's name and profile picture and keeps a reference to
     * the diet score view in the static field. Drawer item ids are translated into the numbers
     * that selectItem switches on.
     */
    private void setupDrawerLayout() {

        //*********************************************** Patient Details *********************************************
        PatientUserVO mPatientUserVO = AppUtil.getPatientProfile(getApplicationContext());
        Log.e("getFirstName-->", "" + mPatientUserVO.getFirstName());
        Log.e("getLastName-->", "" + mPatientUserVO.getLastName());
        Log.e("getPicId-->", "" + mPatientUserVO.getPicId());


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        View headerView = mNavigationView.getHeaderView(0);

        personName = headerView.findViewById(R.id.nametext);
        personEmail = headerView.findViewById(R.id.emailtext);


        personsImage = (ImageView) headerView.findViewById(R.id.profile_avatar);

        // A failure while setting the name or loading the image is only logged, so the drawer is
        // still set up.
        try {
            String name = mPatientUserVO.getFirstName() + " " + mPatientUserVO.getLastName();
            personName.setText(name);
            setProfileImage(mPatientUserVO);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                Log.d("Dashboard Activity", "onNavigationItemSelected" + menuItem.getItemId());
                // Marks the tapped item checked, routes it through selectItem and closes the
                // drawer. Returning true reports the selection as handled.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_8:
                        selectItem(8);
                        break;
                    case R.id.navigation_item_appointment:
                        selectItem(14);
                        break;
                    case R.id.nav_uploadreports:
                        selectItem(13);
                        break;
                    case R.id.navigation_item_2:
                        selectItem(2);
                        break;
                    case R.id.navigation_item_3:
                        selectItem(3);
                        break;
                    case R.id.navigation_item_1:
                        selectItem(1);
                        break;
                    case R.id.navigation_item_12:
                        selectItem(12);
                        break;
                    case R.id.navigation_item_11:
                        selectItem(11);
                        break;
                    case R.id.navigation_item_4:
                        selectItem(4);
                        break;
                    case R.id.navigation_item_6:
                        selectItem(6);
                        break;
                    case R.id.navigation_item_9:
                        selectItem(9);
                        break;
                    case R.id.navigation_item_10:
                        selectItem(10);
                        break;
                    case R.id.navigation_item_5:
                        selectItem(5);
                        break;
                    case R.id.navigation_item_7:
                        selectItem(7);
                        break;
                    default:
                        break;
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });


    }

    /**
     * Extracts colors asynchronously from the ic_topbg image and applies the muted color as the
     * toolbar scrim and the dark vibrant color as the status bar scrim. Blue is used for any color
     * the palette does not find. The drawable must be a BitmapDrawable for the cast to succeed.
     */
    private void setPalette() {

        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_topbg)).getBitmap();
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {


                int defaultStatusColor = getResources().getColor(R.color.fentadex_blue);
                int defaultToolbarColor = getResources().getColor(R.color.fentadex_blue);

                // Set the content scrim from the muted color
                collapsingToolbarLayout.setContentScrimColor(palette.getMutedColor(defaultToolbarColor));
                // Set the status bar scrim from the dark vibrant color
                collapsingToolbarLayout.setStatusBarScrimColor(palette.getDarkVibrantColor(defaultStatusColor));

            }
        });


    }

    /**
     * Picks one of three sources for the drawer avatar. A picture already saved locally is loaded
     * from external storage. Otherwise the image is downloaded when a picture id exists and the
     * device is online. In every other case the bundled placeholder is used.
     */
    private void setProfileImage(PatientUserVO mPatientUserVO) {
        if (mPatientUserVO != null) {
            boolean isFileExists = AppUtil.checkIfFileExists(getApplicationContext(), mPatientUserVO.getPicName());
            Log.d("Dashboard Activity", "File Exists ???" + isFileExists);
            if (!isFileExists) {
                if (mPatientUserVO.getPicId() > 0 && AppUtil.isOnline(getApplicationContext())) {
                    // The picture id goes into a server-relative path, and AppUtil.downloadImage
                    // receives the file name to save the image under.
                    String imageUrl = "/webservices/getUploadedImage/" + mPatientUserVO.getPicId();
                    AppUtil.downloadImage(this, imageUrl, personsImage, mPatientUserVO.getPicName());
                } else {
                    Picasso.with(this)
                            .load(R.drawable.icon_person)
                            .transform(new CircleTransform())
                            .into(personsImage);
                }
            } else {
                // The local path is the external storage directory plus the profileImagePath
                // string, followed by the picture's file name.
                String localPath = Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.profileImagePath);

                File f = new File(localPath + mPatientUserVO.getPicName());
                Picasso.with(this).load(f).transform(new CircleTransform()).into(personsImage);
            }
        }
    }

    /**
     * Reloads both pagers every time the dashboard returns to the foreground, so entries made on
     * other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAllData();
        loadDataInMedicineViewPager();
    }

    @Override
    public void onDestroy() {
        // Unregister since the activity is being destroyed
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_diary, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the food pager from allPlans, which must be non-null and non-empty. On the first call
     * it selects the next meal still ahead of the current time; on later calls it only swaps the
     * adapter's list.
     */
    private void loadDataInFoodViewPager() {
        Log.d("Dashboard Activity", "Checking nutrition time size : " + allPlans.size());


        // The current meal page is chosen only when the adapter is first created. Later calls give
        // the adapter the reloaded list and notify it, and the selection made then is kept.
        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new FoodSectionsPagerAdapter(getSupportFragmentManager(), allPlans);
            foodPager.setAdapter(mSectionsPagerAdapter);

            ArrayList<Long> list = new ArrayList<>();
            // Times are read with the default locale after "AM" and "PM" are lowercased, and each
            // is placed on today's date. Only times that parse are added to the list.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a");

            for (NutritionTimePlanVO plan : allPlans) {
                try {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    String frmDateStr = sdf1.format(new Date());
                    String date = frmDateStr + " " + plan.getTimeConsumed().replace("AM", "am").replace("PM", "pm");
                    list.add(sdf.parse(date).getTime());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            Collections.sort(list);

            // Example: meals at 08:00 AM, 01:00 PM and 08:00 PM, with the time now 2:30 PM, sort
            // to [08:00, 13:00, 20:00]. The first time after now is 20:00, so curmatch points at
            // index 2. If no time lies ahead, curmatch stays 0.
            long timeNow = System.currentTimeMillis();
            long curmatch = 0;
            for (long listtime : list) {
                if (timeNow < listtime) {
                    curmatch = listtime;
                    break;
                }

            }
            // Until a match is found, each non-matching iteration selects the last page. So when
            // curmatch is 0, because every meal is past, the last meal stays selected with its
            // time and title.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == curmatch) {
                    currentFoodPlanPosition = i;
                    foodPager.setCurrentItem(i);
                    infoDietTime.setText(allPlans.get(i).getTimeConsumed());
                    infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(i));
                    break;
                } else {
                    currentFoodPlanPosition = list.size() - 1;
                    foodPager.setCurrentItem(list.size() - 1);
                    infoDietTime.setText(allPlans.get(list.size() - 1).getTimeConsumed());
                    infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(list.size() - 1));
                }
            }
        } else {
            // The adapter is told to reload. Its getItemPosition and getItemId decide which
            // fragments are rebuilt.
            mSectionsPagerAdapter.planVOs = allPlans;
            mSectionsPagerAdapter.notifyDataSetChanged();
        }

        // The indicator is bound only when there is more than one page, so a single meal shows no
        // dots.
        if (allPlans != null && allPlans.size() > 1) {
            foodPagerIndicator.setViewPager(foodPager);
        }

        // Page changes reach this listener through the indicator. It keeps the header's meal
        // title, the meal time and currentFoodPlanPosition in step with the visible page.
        foodPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Dashboard Activity", "current page : " + position);
                infoTextDiet.setText(mSectionsPagerAdapter.getPageTitle(position));
                infoDietTime.setText(allPlans.get(position).getTimeConsumed());
                currentFoodPlanPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the medication pager from today's medications sorted by first dose time. It selects
     * the first dose time still ahead, or the last one, and shows either the pager or the empty
     * message. The page-change listener then keeps the header time in step with the page.
     */
    private void loadDataInMedicineViewPager() {
        Log.d("Dashboard Activity", "A-1");

        DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
        try {
            ArrayList<MedicationVO> medicationPlanVOs = shortMedicinesByTime(dh.getCurrentMedications(dateString));

            // Both branches create a fresh adapter and set it on the pager, so every call starts
            // from a new adapter holding the reloaded list.
            if (medicationSectionsPagerAdapter != null) {
                medicationSectionsPagerAdapter = null;
                medicationSectionsPagerAdapter = new MedicationSectionsPagerAdapter(getSupportFragmentManager(), medicationPlanVOs);
                medicinePager.setAdapter(medicationSectionsPagerAdapter);
            } else {
                medicationSectionsPagerAdapter = new MedicationSectionsPagerAdapter(getSupportFragmentManager(), medicationPlanVOs);
                medicinePager.setAdapter(medicationSectionsPagerAdapter);
            }

            Log.d("Dashboard Activity", "size medication : " + medicationPlanVOs.size());

            ArrayList<Long> list = new ArrayList<>();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd h:mm a");

            // One entry is added for each dose time of each medication, placed on today's date. A
            // medication with three doses therefore contributes three entries.
            for (MedicationVO plan : medicationPlanVOs) {
                try {
                    for (int i = 0; i < plan.getTimes().size(); i++) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        String frmDateStr = sdf1.format(new Date());
                        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                        String frmDateTime = sdf2.format(plan.getTimes().get(i)).replace("AM", "am").replace("PM", "pm");
                        String date = frmDateStr + " " + frmDateTime;
                        list.add(sdf.parse(date).getTime());

                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            long timeNow = System.currentTimeMillis();
            for (long listtime : list) {
                if (timeNow < listtime) {
                    break;
                }
            }
            // The index passed to setCurrentItem counts dose times. ViewPager clamps an index at
            // or past its page count to the last page, so with 5 dose times over 3 medications a
            // match at index 4 selects page 2.
            for (int i = 0; i < list.size(); i++) {
                if (timeNow < list.get(i)) {
                    medicinePager.setCurrentItem(i);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(list.get(i));
                    infoMedicineTime.setText(sdf2.format(calendar.getTime()));
                    break;
                } else {
                    medicinePager.setCurrentItem(list.size() - 1);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(list.get(list.size() - 1));
                    infoMedicineTime.setText(sdf2.format(calendar.getTime()));
                }
            }

            // The indicator is bound whenever there is at least one medication but is only shown
            // for two or more. An empty list swaps the detail view for the empty message.
            if (medicationPlanVOs != null && medicationPlanVOs.size() > 0) {
                medicinePageIndicator.setViewPager(medicinePager);
                cardViewMedicine.setVisibility(View.VISIBLE);
                if (medicationPlanVOs.size() > 1)
                    medicinePageIndicator.setVisibility(View.VISIBLE);
                else
                    medicinePageIndicator.setVisibility(View.GONE);
                findViewById(R.id.medication_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.medication_empty_msg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.medication_detail).setVisibility(View.GONE);
                findViewById(R.id.medication_empty_msg).setVisibility(View.VISIBLE);

            }
        } catch (Exception e1) {
            e1.printStackTrace();

        }

        // On a page change the header time becomes that medication's first dose time, as formatted
        // by getPageTitle.
        medicinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Dashboard Activity", "current page : " + position);
                infoMedicineTime.setText(medicationSectionsPagerAdapter.getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stamps each medication's start date with today's date at the clock time of its first dose,
     * then sorts ascending. A first dose at 9:00 PM on an earlier day therefore sorts after a 7:00
     * AM dose. Every medication needs at least one time, or get(0) throws. The passed list is
     * sorted in place and returned.
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<MedicationVO> shortMedicinesByTime(ArrayList<MedicationVO> listTimes) {
        for (MedicationVO medicationVO : listTimes) {
            Calendar calTemp = Calendar.getInstance();
            calTemp.setTimeInMillis(medicationVO.getTimes().get(0));
            Calendar calendar = Calendar.getInstance();
            calTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            medicationVO.setStartDate(calTemp.getTime());

        }
        Collections.sort(listTimes, new Comparator<MedicationVO>() {

            @Override
            public int compare(MedicationVO o1, MedicationVO o2) {
                return o1.getStartDate().compareTo(o2.getStartDate());
            }
        });
        return listTimes;
    }

    /**
     * Starts the screen matching the number assigned by the drawer listener. Numbers without a
     * case, such as 1, do nothing.
     */
    private void selectItem(int i) {
        switch (i) {
            case 2:
                Intent intent = new Intent(this, CalendarActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(this, HealthParameterActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, AffirmationActivity.class);
                startActivity(intent);
                break;

            case 5:
                // If the package is installed, its launch intent is started. Otherwise a dialog
                // offers to open its store page, or to cancel.
                boolean installed = appInstalledOrNot("com.patientz.activity");
                if (installed) {
                    //This intent will help you to launch if the package is already installed
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.patientz.activity");
                    startActivity(LaunchIntent);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.get_callAmbulance_app_2))
                            .setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.patientz.activity")));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
                break;
            case 6:
                intent = new Intent(this, EmergencyForumActivity.class);
                startActivity(intent);
                break;
            case 7:
                // The payment address comes from a string resource and is opened with the default
                // viewer for that URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.paymentURL)));
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case 9:
                // Builds an intent that opens the playlist whose id is stored in a string
                // resource.
                intent = YouTubeIntents.createOpenPlaylistIntent(this, getString(R.string.beatDiabetesPlayList_ID));
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(this, RadioArchiveActivty.class);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(this, MyChallengesActivity.class);
                startActivity(intent);
                break;
            case 12:
                intent = new Intent(this, GoogleFitActivity.class);
                startActivity(intent);
                break;
            case 13:
                intent = new Intent(this, MyUploadReportsActivity.class);
                startActivity(intent);
                break;
            case 14:
                intent = new Intent(this, AppointmentListActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only way this returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows the remaining protein, calories and fat as today's goal minus actual intake, floored
     * at zero. For example, a goal of 60 protein with 45 eaten shows 15 followed by " g", while
     * 1800 calories against 1950 eaten shows "0". The progress bar runs from zero to the goal in
     * whole calories. Carbohydrates are only logged.
     */
    public void updateStatAndProgress() {
        try {
            // With no plans for today, plan id 0 is passed to the actuals query.
            long planId = 0;
            if (allPlans.size() != 0)
                planId = allPlans.get(0).getPlanId();
            NutritionTimePlanVO statsGoal = dh.getPlanProteinAndCalorieGoalForTheDay(patientId, dateString, day);
            NutritionTimePlanVO statsActual = dh.getPlanProteinAndCalorieActualsForTheDay(patientId, planId + "", dateString);
            Log.d("Dashboard Activity", "Total Protein remaining " + (statsGoal.getTargetProtein() - statsActual.getTargetProtein()));
            Log.d("Dashboard Activity", "Total Energy remaining " + (statsGoal.getTargetCalorie() - statsActual.getTargetCalorie()));
            Log.d("Dashboard Activity", "Total Carb remaining " + (statsGoal.getTargetCarb() - statsActual.getTargetCarb()));

            if (statsGoal.getTargetProtein() - statsActual.getTargetProtein() >= 0)
                proteinRemaining.setText((statsGoal.getTargetProtein() - statsActual.getTargetProtein()) + " g");
            else
                proteinRemaining.setText("0 g");

            if (statsGoal.getTargetCalorie() - statsActual.getTargetCalorie() >= 0) {
                calRemaining.setText("" + (statsGoal.getTargetCalorie() - statsActual.getTargetCalorie()));
            } else
                calRemaining.setText("0");

            if (statsGoal.getTargetFat() - statsActual.getTargetFat() >= 0)
                fatRemaining.setText((statsGoal.getTargetFat() - statsActual.getTargetFat()) + " g");
            else
                fatRemaining.setText("0 g");

            // Both values are cast to int, which drops the fraction. A goal of 1800.7 becomes a
            // maximum of 1800.
            progressBar.setMax((int) statsGoal.getTargetCalorie());
            progressBar.setProgress((int) statsActual.getTargetCalorie());
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Only the home button returns true directly, by opening the drawer. Every other item
        // starts its screen and then falls through to the final return.
        switch (id) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.menu_diary:
                Intent photoPickerIntent = new Intent(this, CalendarActivity.class);
                startActivity(photoPickerIntent);
                break;
            case R.id.menu_custom_plan:
                Intent customPlanIntent = new Intent(this, CustomPlanActivity.class);
                startActivityForResult(customPlanIntent, 891);
                break;
            case R.id.menu_setting:
                Intent settingIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.menu_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the invite string followed by the application's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getString(R.string.send_invite) + getApplication().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.menu_title_change_pwd:
                startActivity(new Intent(this, ChangePassWordActivity.class));
                break;
            case R.id.menu_logout:
                onLogoutPressed();
                break;
            case R.id.menu_help:
                Intent helpIntent = new Intent(this, HelpPager.class);
                startActivity(helpIntent);
                break;
        }

        // True is returned for action_settings. Any other id, including those handled above, is
        // passed to the superclass for its own result.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    /**
     * Parses each meal time as "hh:mm a" in English, moves it onto today's date, and stores it as
     * the plan's consumed date-time before sorting ascending. A single time that does not parse
     * ends the loop before the sort, so the list comes back in query order. The passed list is
     * sorted in place and returned.
     */
    @SuppressLint("SimpleDateFormat")
    private ArrayList<NutritionTimePlanVO> shortByTimeFood(ArrayList<NutritionTimePlanVO> listTimes) {
        try {
            for (NutritionTimePlanVO nutritionTimePlanVO : listTimes) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                Date date = sdf.parse(nutritionTimePlanVO.getTimeConsumed());
                Calendar calTemp = Calendar.getInstance();
                calTemp.setTime(date);
                Calendar calendar = Calendar.getInstance();
                calTemp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                nutritionTimePlanVO.setTimeConsumedDateTime(calTemp.getTime());

            }
            Collections.sort(listTimes, new Comparator<NutritionTimePlanVO>() {

                @Override
                public int compare(NutritionTimePlanVO o1, NutritionTimePlanVO o2) {
                    return o1.getTimeConsumedDateTime().compareTo(o2.getTimeConsumedDateTime());
                }
            });
        } catch (
                ParseException e) {
            e.printStackTrace();
        }
        return listTimes;
    }

    /**
     * Restarts a ten-second countdown, logged once a second, that starts the sync service with the
     * given action when it finishes. For example, broadcasts at 0 s and 6 s start the service
     * once, at 16 s, with the second action.
     */
    private void startSync(final String action) {

        //Restart the delayed sync countdown
        if (syncCountDownTimer != null) {
            syncCountDownTimer.cancel();
        }

        // The timer keeps a reference to this activity through its callbacks, and onFinish uses
        // the application context to start the service.
        syncCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("Dashboard Activity", "Starting Sync in time " + millisUntilFinished / 1000 + " S");
            }

            @Override
            public void onFinish() {
                Log.d("Dashboard Activity", "Start the sync service with action : " + action);
                Intent mServiceIntent = new Intent(getApplicationContext(), NutrifiSyncService.class);
                mServiceIntent.setAction(action);
                startService(mServiceIntent);
            }
        };
        syncCountDownTimer.start();
    }

    /**
     * Without a stored registration id, the local data is cleared at once. Otherwise a logout
     * request is posted first, and its callbacks clear the data whatever the server answers.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void logoutOperations() {
        String apiKey = getString(R.string.apiKey);

        String clientID = AppUtil.getGcmPreferences(getApplicationContext()).getString("registration_id", "");
        if (clientID.isEmpty()) {
            Log.i("Dashboard Activity", "Registration not found.");
            clearVariableAndLaunchSplashScreen();
        } else {
            // The request always sends 0 as the user profile id.
            long userID = 0L;
            mRequestQueue.add(createGCMLogoutRequest(userID, clientID, apiKey));
        }
    }

    /**
     * Builds a POST that sends the registration id, API key and profile id as form parameters,
     * with the app headers added through AppUtil. Both the response and the error listener end in
     * clearVariableAndLaunchSplashScreen, so logout finishes even when the server cannot be
     * reached.
     */
    private StringRequest createGCMLogoutRequest(final long userProfileId, final String clientID, final String apiKey) {
        String szServerUrl = "https://api.healthsvc.example/webservices/saveGCMInfo";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Dashboard Activity", "login response : " + response);
                // A null response skips parsing, and a parse failure is only logged. In every case
                // the session is cleared afterwards.
                if (response != null) {
                    Log.d("Dashboard Activity", "Got webservice response");
                    Gson gson = AppUtil.getGson();

                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();

                    try {
                        Log.d("Dashboard Activity", "Parsing Response VO");
                        ResponseVO vo = gson.fromJson(response, objectType);
                    } catch (JsonParseException e) {
                        Log.e("Dashboard Activity", "Exception Parsing Response VO : " + e.getMessage());
                    }
                }

                clearVariableAndLaunchSplashScreen();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Dashboard Activity", "Json response : " + error.getMessage());
                clearVariableAndLaunchSplashScreen();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("registrationId", clientID);
                params.put("apiKey", apiKey);
                params.put("userProfileId", "" + userProfileId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        return mRequest;
    }

    /**
     * Clears the messaging preferences, the main and schema databases, the challenges database,
     * the vitals and nutrition preferences and one more preference file. It then stops the update
     * service, cancels its daily alarm, finishes every activity in this task and opens the login
     * screen.
     */
    private void clearVariableAndLaunchSplashScreen() {


        SharedPreferences spGCM = AppUtil.getGcmPreferences(getApplicationContext());
        spGCM.edit().clear().commit();

        //Clearing the Database tables
        DatabaseHandler dh = DatabaseHandler.dbInit(this);
        dh.deleteDatabaseAndClearStaticVariables(this);
        //Resetting the challenges database
        FlowManager.getDatabase(ChallengesDatabase.class).reset(getApplicationContext());


        //Clearing vitals shared prefs
        ComplexPreferences mComplexPreferences = new ComplexPreferences(getApplicationContext(), "vitalsSchemaKeysPrefFileName", MODE_PRIVATE);
        SharedPreferences sh = mComplexPreferences.getPreferences();
        sh.edit().clear().commit();


        SchemaDatabaseHandler sdh = SchemaDatabaseHandler.dbInit(getApplicationContext());
        sdh.deleteSchemaDatabaseAndClearStaticVariables(this);
        //Removing the nutrition shared preferences
        SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().commit();


        SharedPreferences humanAPISP = getSharedPreferences("human_api", Context.MODE_PRIVATE);
        humanAPISP.edit().clear().commit();

        //Stopping the update service
        Intent serviceIntent = new Intent(this, NutritionUpdateService.class);
        stopService(serviceIntent);
        // This PendingIntent matches the one made in launchRegularService (same service, request
        // code 0, no flags), so cancel removes that repeating alarm.
        PendingIntent pintent = PendingIntent.getService(this, 0, serviceIntent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);

        Intent intent = new Intent(this, LoginActivity.class);
        // finishAffinity closes this activity and those below it in the task, so back from the
        // login screen cannot return to the dashboard.
        finishAffinity();
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the logout button runs logoutOperations.
     */
    public void onLogoutPressed() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.logout_msg))
                .setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logoutOperations();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    @Override
    protected void onPause() {
        // Stops and shuts down speech output if an engine has been created.
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        super.onPause();
    }

    /**
     * Builds a GET for the selected patient's diet score. The caller must add the request to a
     * queue, and personEmail must already be assigned because both callbacks write to it. A
     * response containing the "not available" text changes nothing. A parsed score is shown, made
     * visible and cached together with its risk message.
     */
    public static StringRequest getDietScanScore(final Context mContext) {
        String szServerUrl = "https://api.healthsvc.example/dietScanScore/" + AppUtil.getCurrentSelectedPatientId(mContext);
        StringRequest mRequest = new StringRequest(Request.Method.GET, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Dashboard Activity", "getDietScanScore response " + response);

                if (!response.contains("Diet scan score not available for the patient")) {
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int score = jsonObject.getInt("score");
                        String riskMessage = jsonObject.getString("riskMessage");
                        Log.d("score - ", "" + score);
                        personEmail.setText(mContext.getString(R.string.textdietscore) + score);
                        personEmail.setVisibility(View.VISIBLE);
                        // The score and the risk message are committed separately, and the
                        // description dialog reads the message back later.
                        sharedPreferences.edit().putInt("dietscanscore", score).commit();
                        sharedPreferences.edit().putString("riskMessage", riskMessage).commit();

                    } catch (Exception e) {
                        // If the response is not the expected JSON, the cached score is shown when
                        // it is above zero; otherwise the view is hidden.
                        if (sharedPreferences.getInt("dietscanscore", 0) > 0) {

                            personEmail.setText("Diet Score - " + sharedPreferences.getInt("dietscanscore", 0));
                            personEmail.setVisibility(View.VISIBLE);
                        } else
                            personEmail.setVisibility(View.GONE);

                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("volleyError: - ", "" + volleyError.getMessage());
                // -2 is kept when networkResponse is null, for example when no HTTP response
                // arrived; the resulting exception is caught.
                int statuscode = -2;
                NetworkResponse networkResponse = volleyError.networkResponse;
                try {
                    statuscode = networkResponse.statusCode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("statuscode: - ", "" + statuscode);

                // Every branch hides the score view. The status code and error type only change
                // what is logged.
                if (statuscode == 500 || statuscode == 403) {
                    personEmail.setVisibility(View.GONE);
                } else {
                    personEmail.setVisibility(View.GONE);
                    Log.i("error3", "error3");
                    if (volleyError instanceof TimeoutError) {
                        Log.d("Dashboard Activity_OnErrorResponse", "TimeoutError");
                    } else if (volleyError instanceof NoConnectionError || volleyError instanceof NetworkError) {
                        Log.d("Dashboard Activity_OnErrorResponse", "NoConnectionError");

                    } else if (volleyError instanceof ParseError) {
                        Log.d("Dashboard Activity_OnErrorResponse", "ParseError");
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(mContext, super.getHeaders());
            }
        };
        return mRequest;
    }


    /**
     * Starts the update service now and schedules it to repeat daily with a wakeup alarm. Because
     * the PendingIntent is identical on every call, scheduling again replaces the existing alarm
     * rather than adding a second one.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void launchRegularService() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The daily run is at 04:00. If that time has already passed today, AlarmManager fires
        // the first run soon and then repeats daily from there.
        cal.set(Calendar.HOUR_OF_DAY, 4);
        // Milliseconds are not cleared, so the trigger time keeps the current millisecond, which
        // makes no practical difference to a daily alarm.
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 0);
        Log.d("Notification-Debug", "MainActivity -- Alarm initial time : " + cal.getTime());

        Intent intent = new Intent(this, NutritionUpdateService.class);
        startService(intent);
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calTest = Calendar.getInstance();
        calTest.setTimeInMillis(System.currentTimeMillis());
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Dashboard Activity", "Request code :" + requestCode + " Result code : " + resultCode);
        // A 891 result of RESULT_OK breaks without reloading. Any other 891 result falls through
        // into default, so both pagers reload, as they do for every other request code.
        switch (requestCode) {
            case 891:
                if (resultCode == RESULT_OK)
                    break;
            default:
                loadAllData();
                loadDataInMedicineViewPager();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the fragment over the dashboard, on the back stack under the tag, and returns it. It is
     * added to the screen of its target fragment (a dashboard page), which must be set first.
     */
    public static Fragment switchFragment(Fragment mfragment, String tag) {
        mfragment.getTargetFragment().getFragmentManager().beginTransaction()
                .add(android.R.id.content, mfragment, tag).addToBackStack(tag).commit();
        return mfragment;
    }

    /**
     * One page per medication, keyed and titled by the first dose time. Each page's fragment
     * receives that time and the moment the fragment is created.
     */
    public class MedicationSectionsPagerAdapter extends FragmentPagerAdapter {
        ArrayList<MedicationVO> planVOs;

        public MedicationSectionsPagerAdapter(FragmentManager fm, ArrayList<MedicationVO> planVOs) {
            super(fm);
            this.planVOs = planVOs;
        }

        @Override
        public Fragment getItem(int position) {
            MedicationVO medicationVO = planVOs.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("timeConsumed", medicationVO.getTimes().get(0));
            // This is the current moment when the fragment is built, not the dashboard's midnight
            // day key.
            bundle.putLong("date", Calendar.getInstance().getTimeInMillis());
            MedicationTimePlanFragment medicationPlanFragment = new MedicationTimePlanFragment();
            medicationPlanFragment.setArguments(bundle);
            return medicationPlanFragment;
        }

        @Override
        public int getCount() {
            return planVOs.size();
        }

        @Override
        public long getItemId(int position) {
            // Each page is kept under its own time, so a rebuilt list gets its own fragments.
            return planVOs.get(position).getTimes().get(0);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as removed after a data change.
            // Pages are then re-instantiated, and the fragment manager matches existing fragments
            // by getItemId.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Formats the medication's first dose time as "hh:mm a" in the device locale.
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(planVOs.get(position).getTimes().get(0));
            return sdf2.format(calendar.getTime());
        }
    }

    /**
     * One page per meal time plan. Each fragment receives the plan ids, the meal time, the patient
     * and the current day key.
     */
    public class FoodSectionsPagerAdapter extends FragmentPagerAdapter {
        ArrayList<NutritionTimePlanVO> planVOs;

        public FoodSectionsPagerAdapter(FragmentManager fm, ArrayList<NutritionTimePlanVO> planVOs) {
            super(fm);
            this.planVOs = planVOs;
        }

        @Override
        public Fragment getItem(int position) {
            NutritionTimePlanVO nutritionTimePlanVO = planVOs.get(position);
            Bundle bundle = new Bundle();
            bundle.putLong("planId", nutritionTimePlanVO.getPlanId());
            bundle.putString("dayPlanId", nutritionTimePlanVO.getDayPlanId());
            bundle.putString("timeConsumed", nutritionTimePlanVO.getTimeConsumed());
            bundle.putString("timePlanId", nutritionTimePlanVO.getTimePlanId());
            // dateString and day are read from the activity when the fragment is created, so
            // fragments built after addFoodToDiary recomputes them get the new values.
            bundle.putString("date", dateString);
            bundle.putString("day", day);
            bundle.putLong("patientId", patientId);
            DashBoardFoodPagerFragment dashBoardFoodPagerFragment = new DashBoardFoodPagerFragment();
            dashBoardFoodPagerFragment.setArguments(bundle);
            return dashBoardFoodPagerFragment;
        }

        @Override
        public int getCount() {
            return planVOs.size();
        }

        @Override
        public long getItemId(int position) {
            // Each page is kept under its own time plan, so a new plan gets its own fragments.
            return (planVOs.get(position).getPlanId() + "/" + planVOs.get(position).getTimePlanId()).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // As in the medication adapter, every page is rebuilt on a data change, and fragments
            // with an unchanged id are reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The meal's description is used as the title when it is not empty; otherwise the meal
            // time is shown.
            return !TextUtils.isEmpty(planVOs.get(position).getTimeConsumedDescription()) ? planVOs.get(position).getTimeConsumedDescription() : planVOs.get(position).getTimeConsumed();
        }
    }
}
