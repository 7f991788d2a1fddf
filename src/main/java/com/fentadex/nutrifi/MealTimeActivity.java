/*
 * Shows one meal slot of a day's nutrition plan, compares the planned foods with the diary's
 * record of what was eaten, and sends the user's intake to the server. On every resume,
 * populateList reads the slot's plan items and diary entries from the local database, merges them
 * in addExtraFoodTaken for the list adapter, and totals the goal and actual protein and calories.
 * Submitting posts the advised foods with the servings taken, while a search opens
 * SearchFoodActivity and its result posts a single extra food. A successful single-food post then
 * sends verifyLogin, whose success stores the returned user and rebuilds the list. Every request
 * uses the shared Volley queue and toggles the loading view through showProgress.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.MealTimeAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MealTimeActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Meal time text in 12-hour form, taken from the "param1" extra or from the time picker, and
     * later parsed with "h:mm a" when intake is sent.
     */
    private String time_consumed;
    private ListView mListView;
    private RequestQueue mRequestQueue;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Patient id read from preferences in onCreate; it is 0 when no id has been stored, and
     * createLogAMealRequest sends it as patientId.
     */
    private long currentUserID;
    private MealTimeAdapter mAdapter;
    /**
     * One instance is reused by every submit and every search result, so its date and time are
     * overwritten each time before it is serialized.
     */
    private NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
    /**
     * Intent extras that every database query and request reads; when the activity is started
     * without extras, the lookups in populateList throw and its catch leaves the list empty.
     */
    private Bundle bundle;
    private TextView mealTime;
    private View mLoaderStatusView;
    private LinearLayout searchLayout;
    private EditText searchText;
    private Button submit;
    private Tracker tracker;
    private TextView proteinGoal,calorieGoal,proteinActual,calorieActual;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_time);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        createView();
        mRequestQueue = AppVolley.getRequestQueue();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // Read once at creation, so a patient change made while this activity is alive is not seen
        // until it is recreated.
        currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // "param1" carries the meal time shown in the header and reused as time_consumed.
            time_consumed = bundle.getString("param1");
            mealTime.setText(time_consumed);
        }

        // Obtain the shared Tracker instance.
        NutritionApplication application = (NutritionApplication) getApplication();
        tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
    }

    @Override
    public void onResume() {
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Rebuilds the list each time the activity returns to the foreground, for example after
        // SearchFoodActivity closes, so diary changes appear without a manual refresh.
        populateList();
        // The adapter is null until populateList has found at least one plan item for this slot.
        if (mListView.getAdapter() != null) {
            ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_food, menu);

        // Retrieve the SearchView and plug it into SearchManager
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Only query submission is acted on; see onQueryTextSubmit.
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No break follows, so the home press also reaches the superclass handler after
                // going back.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the slot's plan items and diary entries, then shows either an empty-plan dialog or the
     * merged list with its totals; any exception, such as a missing extra, is printed and the
     * current list is left unchanged.
     */
    private void populateList() {
        DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
        try {
            // The plan query takes "param4", the date string "param2", the trimmed "param3" and
            // the meal time "param1"; trim() throws when "param3" is absent, and the catch handles
            // that.
            ArrayList<TimeFoodVO> timeFoodVOs = dh.getTimePlan(bundle.getLong("param4"), bundle.getString("param2"), bundle.getString("param3").trim(), bundle.getString("param1"));
            // The diary query takes the plan id as a string plus the time key "param0" and the
            // date "param2", so only entries for this slot are totalled.
            ArrayList<NutritionDiaryVO> diaryList = dh.getNutritionDiary(bundle.getLong("param4"), "" + bundle.getLong("planId"), bundle.getString("param0"), bundle.getString("param2"));
            // With no plan items the diary entries are neither listed nor totalled.
            if (timeFoodVOs.size() == 0) {
                AppUtil.showDialog(this, this.getApplicationContext().getString(R.string.nutritionPlanEmptyMessage));
            } else {
                mAdapter = new MealTimeAdapter(getApplicationContext(), addExtraFoodTaken(timeFoodVOs, diaryList), diaryList);
                mListView.setAdapter(mAdapter);
                // Goals come from the plan items alone and actuals from the diary alone, so extra
                // foods count only toward the actual figures.
                setGoal(timeFoodVOs);
                setActuals(diaryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges plan and diary into one list: every plan item is flagged advised and receives the
     * servings taken from any diary entry with the same food id, and each diary entry matching no
     * plan item becomes a new non-advised row. For example, plan foods 1 and 2 with diary entries
     * for foods 2 and 7 give rows 1 (advised, nothing taken), 2 (advised, diary servings) and 7
     * (extra). The plan items are changed in place.
     */
    private ArrayList<TimeFoodVO> addExtraFoodTaken(ArrayList<TimeFoodVO> timeFoodVOs, ArrayList<NutritionDiaryVO> diaryList) {
        ArrayList<TimeFoodVO> foodVOs = new ArrayList<>();
        for (TimeFoodVO timeFoodVO : timeFoodVOs) {
            timeFoodVO.setAdvisedFood(true);
            foodVOs.add(timeFoodVO);
        }
        for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
            boolean check = true;
            String timeConsumed = "";

            // When several diary entries share a food id, the last one's servings overwrite the
            // taken count of the matching plan item.
            for (TimeFoodVO timeFoodVO : timeFoodVOs) {
                // After this loop timeConsumed holds the time of the last plan item, which the new
                // extra row inherits; it stays empty only when the plan list is empty.
                timeConsumed = timeFoodVO.getTimeConsumed();
                if (timeFoodVO.getFood().getFoodId() == nutritionDiaryVO.getFoodId()) {
                    check = false;
                    timeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                }
            }

            if (check) {
                TimeFoodVO newTimeFoodVO = new TimeFoodVO();
                newTimeFoodVO.setAdvisedFood(false);
                // For an extra food, planned and taken servings are both the diary servings,
                // because nothing was planned.
                newTimeFoodVO.setNoOfServings(nutritionDiaryVO.getNoOfServings());
                newTimeFoodVO.setFoodGroupId(nutritionDiaryVO.getFoodGroup().getFoodGroupId());
                newTimeFoodVO.setServingSize(nutritionDiaryVO.getServingSize());
                newTimeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                newTimeFoodVO.setTimeConsumed(timeConsumed);
                newTimeFoodVO.setTimeFoodKey(nutritionDiaryVO.getTimeKey());

                // Extra rows need a food object built from the diary fields, because the adapter
                // and the later submit read the food through getFood().
                FoodVO foodVO = new FoodVO();
                foodVO.setFoodName(nutritionDiaryVO.getFoodName());
                foodVO.setFoodId(nutritionDiaryVO.getFoodId());
                foodVO.setFoodGroup(nutritionDiaryVO.getFoodGroup());

                newTimeFoodVO.setFood(foodVO);
                foodVOs.add(newTimeFoodVO);
            }
        }
        return foodVOs;
    }

    /**
     * Sums planned calories and protein, treating the food's energy and protein values as amounts
     * per 100 units of serving weight. Example: energy 200, protein 10.0, 2 servings of weight 50
     * give 200*2*50/100 = 200 calories and 10*2*50/100 = 10 protein. Items without a serving size
     * are skipped, and each total is rounded to a whole number for display.
     */
    private void setGoal(ArrayList<TimeFoodVO> timeFoodVOs){

        Double sum_total_energy=0.0;
        Double sum_total_protein=0.0;
        for (TimeFoodVO timeFoodVO : timeFoodVOs) {

            // The planned servings are used here, not the taken ones, so this total shows the
            // goal.
            double noOfServing = timeFoodVO.getNoOfServings();
            if (timeFoodVO.getServingSize() != null) {
                ServingSizeVO servingSizeVO = timeFoodVO.getServingSize();


                Double servingWeight = servingSizeVO.getWeight();
                Double protein= timeFoodVO.getFood().getMacroNutrients().getProtein();
                long energy=timeFoodVO.getFood().getEnergy();

                // energy is a long, but multiplying by the double serving count makes the whole
                // expression floating point, so fractional servings are kept until the final
                // rounding.
                Double total_energy = energy * noOfServing * servingWeight/100;
                sum_total_energy=sum_total_energy+total_energy;

                Double total_protein = protein * noOfServing * servingWeight/100;
                sum_total_protein=sum_total_protein+total_protein;

            }
        }
        // Math.round returns a long for a double argument, so the cast does not change the value;
        // 12.5 shows as 13.
        proteinGoal.setText("" + (long)Math.round(sum_total_protein));
        calorieGoal.setText("" + (long)Math.round(sum_total_energy));

    }

    /**
     * Same per-100 formula as setGoal, but it reads energy and protein straight from each diary
     * entry and uses the recorded servings. Example: energy 120, protein 4.0, 1.5 servings of
     * weight 100 give 180 calories and 6 protein. Entries without a serving size add nothing.
     */
    private void setActuals(ArrayList<NutritionDiaryVO> diaryList){
        Double sum_total_energy=0.0;
        Double sum_total_protein=0.0;
        for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
            double noOfServing = nutritionDiaryVO.getNoOfServings();
            if (nutritionDiaryVO.getServingSize() != null) {
                ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();
                Double servingWeight = servingSizeVO.getWeight();

                Double protein= nutritionDiaryVO.getMacroNutrients().getProtein();
                long energy=nutritionDiaryVO.getEnergy();

                Double total_energy = energy * noOfServing * servingWeight/100;
                sum_total_energy=sum_total_energy+total_energy;


                Double total_protein = protein * noOfServing * servingWeight/100;
                sum_total_protein=sum_total_protein+total_protein;
            }
        }
        proteinActual.setText("" + (long)Math.round(sum_total_protein));
        calorieActual.setText("" + (long)Math.round(sum_total_energy));

    }

    /**
     * Looks up all views and attaches the search-icon and submit listeners; it runs before the
     * extras are read, so mealTime must exist before onCreate sets its text.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private void createView() {
        mListView = (ListView) findViewById(R.id.foodList);
        proteinGoal = (TextView) findViewById(R.id.GoalProtein);
        calorieGoal = (TextView) findViewById(R.id.GoalCalorie);
        proteinActual = (TextView) findViewById(R.id.ActualProtein);
        calorieActual = (TextView) findViewById(R.id.ActualCalorie);
        mLoaderStatusView=findViewById(R.id.loading_status);

        searchLayout = (LinearLayout) findViewById(R.id.searchFoodLayout);
        // The search field is looked up inside the search layout because showSearchBar toggles it
        // there.
        searchText = (EditText) searchLayout.findViewById(R.id.search_food);


        ImageView imageView = (ImageView) findViewById(R.id.searchImage);
        imageView.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {
                // An empty field opens the search bar and forces the keyboard up; otherwise only a
                // keyboard shown implicitly is hidden, and the text stays in place.
                if (TextUtils.isEmpty(searchText.getText().toString())) {
                    showSearchBar(true);
                    ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }
        });

        submit = (Button) findViewById(R.id.fmt_button_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Submitting is allowed only when the slot's date and time from "param2" is not
                // later than now, so intake cannot be logged ahead of time.
                Calendar calendar = Calendar.getInstance();
                String dateString = bundle.getString("param2");

// Parse the string
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    calendar.setTime(sdf.parse(dateString));
                    Log.d(TAG,"times : meal time : "+calendar.getTimeInMillis()+"\n Currrent time : "+Calendar.getInstance().getTimeInMillis());

                    // Equal times pass, so a meal due this very millisecond can be logged.
                    if(calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis() ) {
                        // The button stays unclickable until createLogAMealRequest's success or
                        // error callback re-enables it, or setOutgoingValues does when nothing is
                        // sent, which keeps repeated taps from queueing duplicate posts.
                        button.setClickable(false);
                        MealTimeActivity.this.setOutgoingValues();

                    }else{
                        AppUtil.showToast(getApplicationContext(), getApplicationContext().getString(R.string.selectOldDate));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }



            }
        });
        mealTime = (TextView) findViewById(R.id.fmt_meal_time);

    }

    /**
     * Posts verifyLogin while online; its response goes to responseHandler, which on success
     * stores the returned user and rebuilds the list. It is called only after a single food has
     * been logged.
     */
    private void callLogin() {

        if (AppUtil.isOnline(getApplicationContext())) {
            showProgress(true);
            StringRequest loginRequest = null;
            try {
                loginRequest = createLoginRequest(getApplicationContext());
                mRequestQueue.add(loginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
        }

    }

    /**
     * Builds the payload for logAdvisedFoods from the adapter's rows and posts it; offline it only
     * shows a toast.
     */
    private void setOutgoingValues() {
        if (AppUtil.isOnline(getApplicationContext())) {
            try {
                String dateString = bundle.getString("param2");

// Parse the string
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Date parsing comes first inside the try, so a bad "param2" skips the time too
                // and both keep their earlier values.
                nutritionTimePlanVO.setDateConsumed(sdf.parse(dateString));


                SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                Calendar timeConsumed = Calendar.getInstance();

                // A string parsed with only "h:mm a" keeps the default epoch day, so the millis
                // are a time of day in the local zone: "8:30 AM" in a UTC zone gives 8.5*3600000 =
                // 30600000.
                timeConsumed.setTime(sdf2.parse(time_consumed));
                nutritionTimePlanVO.setTimeConsumed(""+timeConsumed.getTimeInMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The time plan id is the "param0" extra, the same value sent as timeKey for single
            // foods.
            nutritionTimePlanVO.setTimePlanId(bundle.getString("param0"));
            Log.d(TAG, "Time plan id : " + bundle.getString("param0"));

            // The adapter owns these rows, so changes made to them here are visible in the list
            // until populateList builds a new adapter.
            ArrayList<TimeFoodVO> timeFoods = mAdapter.getData();
            ArrayList<TimeFoodVO> tempArrayList = new ArrayList<>();
            for (TimeFoodVO timeFoodVO : timeFoods) {

                double itemTaken = timeFoodVO.getNoOfServingTaken();
                // timeFoodVO2 is the same object, not a copy: its planned servings are overwritten
                // with the taken servings, so the payload carries intake under noOfServings.
                TimeFoodVO timeFoodVO2 = timeFoodVO;
                timeFoodVO2.setNoOfServings(itemTaken);

                // Only advised rows are sent; extra foods were already logged one by one through
                // logFoodRequest.
                if(timeFoodVO.isAdvisedFood()) {
                    tempArrayList.add(timeFoodVO2);
                }
            }

            // The list holds every advised row, taken or not, so it is empty only when the adapter
            // holds no advised rows.
            if(tempArrayList.size()!=0) {
                nutritionTimePlanVO.setTimeFoods(tempArrayList);
                Gson gson = new Gson();
                // The date pattern fixes how dateConsumed is written in the JSON; the first Gson
                // instance is replaced before it is used.
                gson = new GsonBuilder()
                        .setDateFormat("EEE MMM d hh:mm:ss Z yyyy")
                        .create();
                String nutritionGson = gson.toJson(nutritionTimePlanVO);
                Log.d(TAG, "createLogAMealRequest args : " + nutritionGson);
                showProgress(true);
                // The payload is passed as one form field along with the plan id and the
                // "dayPlanID" extra.
                mRequestQueue.add(createLogAMealRequest(nutritionGson, bundle.getLong("planId"), bundle.getString("dayPlanID")));
            }else{
                AppUtil.showToast(getApplicationContext(),getApplicationContext().getString(R.string.selectNutritionToLogMsg));
                submit.setClickable(true);
            }
        } else {
            AppUtil.showToast(getApplicationContext(), getString(R.string.noInternet));
            submit.setClickable(true);
        }
    }

    /**
     * Lets the user pick a meal time in a 12-hour picker and stores it as time_consumed in "hh:mm
     * a" form, which setOutgoingValues and onActivityResult later parse with "h:mm a".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fmt_meal_time:
                final TimePicker timePicker = new TimePicker(getApplicationContext());
                timePicker.setIs24HourView(false);
                new AlertDialog.Builder(getApplicationContext())
                        .setTitle("Select time")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                Calendar calendar = Calendar.getInstance();
                                // The picker hour is 0 to 23, so HOUR_OF_DAY is set; hour 14 and
                                // minute 5 format as "02:05 PM".
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                time_consumed = sdf.format(calendar.getTime());
                                mealTime.setText(time_consumed);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling leaves time_consumed and the header unchanged.
                                Log.d("Picker", "Cancelled!");
                            }
                        })
                        .setView(timePicker)
                        .show();
                // No other view id is handled, so clicks from any other view do nothing.
                break;
        }
    }


    @Override
    public void onStop() {
        // Logs only; no state is saved or released when the activity stops.
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        // Logs only; the list is rebuilt in onResume.
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4545 is the request code used in onQueryTextSubmit; any result code is handled as long
        // as result data is present.
        if (requestCode == 4545 && data != null) {
            // The result carries the chosen food as JSON plus the servings and serving size id as
            // strings, which are sent unchanged.
            String food = data.getStringExtra("foodVO");
            String noOfServing = data.getStringExtra("noOfServings");
            String servingSizeId = data.getStringExtra("servingSizeId");

            Log.d(TAG, "Food : " + food);
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
            // Read again here rather than taken from the field, so a patient stored since onCreate
            // is used for this post.
            long currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
            Gson gson = new Gson();
            Type objectType = new TypeToken<FoodVO>() {
            }.getType();
            // Gson.fromJson returns null for a null string, so data without "foodVO" makes
            // getFoodId below throw.
            FoodVO foodVO = gson.fromJson(food, objectType);
            try {
                String dateString = bundle.getString("param2");

// Parse the string
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                nutritionTimePlanVO.setDateConsumed(sdf.parse(dateString));

                SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                Calendar timeConsumed = Calendar.getInstance();

                timeConsumed.setTime(sdf2.parse(time_consumed));
                // The same epoch-day time-of-day millis as in setOutgoingValues are stored and
                // also passed to the request as timeConsumed.
                nutritionTimePlanVO.setTimeConsumed("" + timeConsumed.getTimeInMillis());
                showProgress(true);
                mRequestQueue.add(logFoodRequest(foodVO.getFoodId(), noOfServing, servingSizeId,currentUserID,timeConsumed.getTimeInMillis()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the logAMeal POST for one food chosen through search; its form fields come from the
     * arguments and the bundle extras, and success chains into callLogin.
     */
    private StringRequest logFoodRequest(final long foodId, final String noOfServings, final String servingSizeId,final long patientId,final long timeConsumed) {
        String url = "https://www.health-portal.example/patientNutritionWebservices/logAMeal";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "logFoodRequest response : " + response);
                        if (response != null) {

                            Gson gson = new Gson();
                            Type objectType = new TypeToken<ResponseVO>() {
                            }.getType();
                            ResponseVO mResponseVO = null;
                            try {
                                mResponseVO = gson.fromJson(response, objectType);
                            } catch (JsonParseException e) {
                                Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                            }

                            if (mResponseVO != null) {
                                // Code 0 means success; any other code shows the generic exception
                                // dialog.
                                int code = (int) mResponseVO.getCode();
                                switch (code) {
                                    case 0:
                                        AppUtil.showToast(getApplicationContext(), "Added Successfully !!");
                                        // The loading view stays up here because callLogin shows
                                        // it again and createLoginRequest's callbacks hide it.
                                        callLogin();
                                        break;
                                    default:
                                        // This branch hides the loading view, since no further
                                        // request follows.
                                        AppUtil.showDialog(MealTimeActivity.this, getString(R.string.Exception));
                                        showProgress(false);
                                        break;
                                }

                            } else {
                                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                                showProgress(false);
                            }
                        } else {
                            AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                            showProgress(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // "param2" is read as "yyyy-MM-dd HH:mm:ss" and sent as day/month/year; if it
                // cannot be parsed, dateConsumed is left out and the other fields are still sent.
                SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    Date date = sdf.parse(bundle.getString("param2"));
                    params.put("dateConsumed", formatter.format(date));
                }catch (Exception e){

                }


                params.put("planId", "" + bundle.getLong("planId"));
                // String concatenation turns a missing "dayPlanID" extra into the text "null"
                // rather than leaving the field out.
                params.put("dayPlanId", "" + bundle.getString("dayPlanID"));
                params.put("timeKey", "" + bundle.getString("param0"));
                params.put("foodId", ""+foodId);
                params.put("noOfServings", "" + noOfServings);
                params.put("servingSizeId", "" + servingSizeId);
                params.put("patientId", ""+patientId);
                // timeConsumed is the time-of-day millis on the epoch day worked out in
                // onActivityResult.
                params.put("timeConsumed", ""+timeConsumed);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request passes Volley's default headers through AppUtil.addHeadersForApp,
                // so the app's headers are added in one place.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return request;
    }

    /**
     * Builds the verifyLogin POST with no form fields beyond the app headers; both its callbacks
     * end by hiding the loading view.
     */
    private StringRequest createLoginRequest(final Context context) {
        Log.d(TAG, "createLoginRequest");
        String szServerUrl = "https://www.health-portal.example/patientNutritionWebservices/verifyLogin";

        StringRequest mRequest = new StringRequest(Request.Method.POST,
                szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();

                    ResponseVO mResponseVO = null;
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        mResponseVO = gson.fromJson(response, objectType);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }

                    if (mResponseVO != null) {
                        Log.d(TAG, "ResponseVO not null");
                        // responseHandler is shared with the advised-foods response, so code 0
                        // from either endpoint stores the returned user and rebuilds the list.
                        responseHandler(mResponseVO);
                    } else {
                        AppUtil.showToast(context, getString(R.string.networkError));
                    }
                } else {
                    AppUtil.showToast(context, getString(R.string.networkError));
                }
                // Runs after every success path, so the loading view from callLogin is always
                // cleared.
                showProgress(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return mRequest;
    }

    /**
     * true swaps the section title for the search field and focuses it; false does the reverse.
     */
    private void showSearchBar(boolean flag) {
        TextView titleText = (TextView) searchLayout.findViewById(R.id.fmt_meal_food_group);
        EditText editText = (EditText) searchLayout.findViewById(R.id.search_food);
        if (flag) {
            titleText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
        } else {
            titleText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the logAdvisedFoods POST that carries the serialized time plan; both callbacks
     * re-enable the submit button that the submit listener disabled.
     */
    private StringRequest createLogAMealRequest(final String nutritionPlanJson, final long planId, final String dayPlanId) {
        Log.d(TAG, "createLogAMealRequest args : " + nutritionPlanJson);
        String szServerUrl = "https://www.health-portal.example/patientNutritionWebservices/logAdvisedFoods";

        StringRequest mRequest = new StringRequest(Request.Method.POST,
                szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enabled before the body is checked, so every outcome lets the user submit
                // again.
                submit.setClickable(true);
                Log.d(TAG, "login response : " + response);
                if (response != null) {
                    Log.d(TAG, "Got webservice response");
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();

                    ResponseVO mResponseVO = null;
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        mResponseVO = gson.fromJson(response, objectType);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }

                    if (mResponseVO != null) {
                        Log.d(TAG, "ResponseVO not null");
                        responseHandler(mResponseVO);
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                    showProgress(false);
                } else {
                    showProgress(false);
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                submit.setClickable(true);
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The plan goes as one JSON string in a single form field, not as a JSON request
                // body.
                params.put("nutritionTimePlanVO", nutritionPlanJson);
                params.put("patientId", "" + currentUserID);
                params.put("dayPlanId", "" + dayPlanId);
                // The plan id is sent under the name "id" here, but as "planId" in logFoodRequest.
                params.put("id", "" + planId);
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
     * Opens SearchFoodActivity for result 4545, remapping this screen's extras to its keys: the
     * query becomes param1, "param0" becomes param2, "dayPlanID" becomes param3, and "planId"
     * becomes param4.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        final String ARG_PARAM1 = "param1";
        final String ARG_PARAM2 = "param2";
        final String ARG_PARAM3 = "param3";
        final String ARG_PARAM4 = "param4";
        Intent intent = new Intent(this, SearchFoodActivity.class);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, query);
        args.putString(ARG_PARAM2, bundle.getString("param0"));
        args.putString(ARG_PARAM3, bundle.getString("dayPlanID"));
        args.putLong(ARG_PARAM4, bundle.getLong("planId"));
        intent.putExtras(args);
        this.startActivityForResult(intent, 4545);

        // Clears the search field so that the next tap on the search icon reopens an empty search
        // bar.
        searchText.setText("");
        // Returning false tells the SearchView the query was not fully handled, so it also runs
        // its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Code 0 stores the returned patient user in the local database and rebuilds the list from it;
     * any other code shows a network error toast. The caller hides the loading view.
     */
    private void responseHandler(ResponseVO mResponseVO) {
        int code = (int) mResponseVO.getCode();
        switch (code) {
            case 0:
                Log.d(TAG, "Response Success!!");
                AppUtil.showToast(getApplicationContext(), "Food Logged Successfully");
                DatabaseHandler dh = DatabaseHandler.dbInit(this.getApplicationContext());
                dh.insertUsers(mResponseVO.getPatientUserVO());
                // populateList replaces the adapter when the plan has items; the notify below
                // needs an adapter already set, which is absent when the plan has no items.
                populateList();
                if (mListView.getAdapter() != null) {
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
                break;
            default:
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Cross-fades the loading view and the list. Both are made visible first so that the fade can
     * be seen, and each end listener then hides whichever view faded to 0, so the two views swap
     * and are not both left on screen.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Uses the platform's short animation duration so the swap matches system transitions.
            int shortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);

            mLoaderStatusView.setVisibility(View.VISIBLE);

            mLoaderStatusView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLoaderStatusView.setVisibility(show ? View.VISIBLE
                                    : View.GONE);
                        }
                    });

            mListView.setVisibility(View.VISIBLE);
            mListView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mListView.setVisibility(show ? View.GONE
                            : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Without the animation APIs the same swap happens at once by setting visibility
            // alone.
            mListView.setVisibility(show ? View.GONE : View.VISIBLE);

        }
    }
}
