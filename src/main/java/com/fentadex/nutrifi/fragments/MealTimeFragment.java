/*
 * Shows one meal slot of a patient's nutrition plan as a list, compares the planned protein and
 * calorie totals with what the diary records, and sends logged food to the server. On resume,
 * populateList reads plan rows and diary rows from the local database, merges them for
 * MealTimeAdapter and fills the goal and actual totals. Submitting copies each advised row's taken
 * servings into its serving count and posts those rows as JSON. A food picked through
 * SearchFoodFragment returns in onActivityResult and is posted on its own, then a login call
 * refreshes the stored user. Fragment arguments carry the keys, dates and ids every step reads,
 * and the views bound in onCreateView must exist before onResume or showProgress run.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.SearchFoodFragment;
import com.fentadex.nutrifi.TodayPrescriptionActivity;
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

/**
 * Acts as its own click listener; its onClick handles only the meal-time label, opening a time
 * picker.
 */
public class MealTimeFragment extends ListFragment implements OnClickListener {
    /**
     * Used both as the log tag and as the screen name reported to analytics in onResume.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Read from the "Nutrition" preferences in onCreate and falls back to 0 when no patient id is
     * stored; later sent as patientId with the advised-foods request.
     */
    private long currentUserID;
    private RequestQueue mRequestQueue;
    /**
     * One instance serves the whole fragment: setOutgoingValues and onActivityResult both write
     * its date and time, and setOutgoingValues also sets its id and food rows before serializing
     * it.
     */
    private NutritionTimePlanVO nutritionTimePlanVO = new NutritionTimePlanVO();
    /**
     * Stays null until populateList finds at least one plan row; setOutgoingValues reads the rows
     * to submit from it.
     */
    private MealTimeAdapter mAdapter;

    /**
     * Assigned from getListView in onResume, so showProgress and responseHandler depend on
     * onResume having run first.
     */
    private View mListView;
    /**
     * Loading indicator that showProgress fades in while the list fades out.
     */
    private View mLoaderStatusView;

    private TextView proteinGoal;
    private TextView calorieGoal;
    private TextView proteinActual;
    private TextView calorieActual;
    private LinearLayout searchLayout;
    private EditText searchText;
    private TextView mealTime;
    private Button submit;

    private Tracker tracker;

    /**
     * Meal time text shown in the header. It starts as argument "param1", the time picker replaces
     * it with an "hh:mm a" string, and it is parsed back with the pattern "h:mm a" before sending.
     */
    private String time_consumed;

    /**
     * Reads the request queue, the stored patient id and the meal time before super.onCreate; the
     * fragment must be created with arguments, since getArguments is dereferenced here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        mRequestQueue = AppVolley.getRequestQueue();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
        time_consumed = getArguments().getString("param1");
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // tracker is set in onActivityCreated, which the fragment lifecycle runs before onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // mListView must be set before populateList, because a later responseHandler or
        // showProgress call uses it.
        mListView = getListView();
        populateList();
        if (mAdapter != null)
            ((BaseAdapter) ((ListView) mListView).getAdapter()).notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Looks up the application-wide analytics tracker; the host activity's application must be a
     * NutritionApplication or the cast throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        NutritionApplication application = (NutritionApplication) getActivity().getApplication();
        tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the list from the local database on every resume and after a successful submit.
     * With no plan rows for the slot it only shows a dialog and leaves the adapter and totals
     * untouched; any exception is printed and the screen keeps its previous state.
     */
    private void populateList() {
        DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
        try {
            // Plan rows are keyed by "param4", "param2", trimmed "param3" and "param1"; a null
            // "param3" makes trim throw, which the catch below absorbs.
            ArrayList<TimeFoodVO> timeFoodVOs = dh.getTimePlan(getArguments().getLong("param4"), getArguments().getString("param2"), getArguments().getString("param3").trim(), getArguments().getString("param1"));
            // The diary query takes the planId argument as a string, built by concatenating the
            // long with an empty string.
            ArrayList<NutritionDiaryVO> diaryList = dh.getNutritionDiary(getArguments().getLong("param4"), "" + getArguments().getLong("planId"), getArguments().getString("param0"), getArguments().getString("param2"));
            if (timeFoodVOs.size() == 0) {
                AppUtil.showDialog(getActivity(), getActivity().getString(R.string.nutritionPlanEmptyMessage));
            } else {
                mAdapter = new MealTimeAdapter(getActivity(), addExtraFoodTaken(timeFoodVOs, diaryList), diaryList);
                setListAdapter(mAdapter);
                setGoal(timeFoodVOs);
                setActuals(diaryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges plan rows with diary entries. Each plan row is marked advised and kept in order; a
     * diary entry whose food id matches a plan row sets that row's taken servings, otherwise it
     * becomes a new unadvised row. For plan foods 10 and 20 and diary foods 20 and 30, the result
     * is 10 advised, 20 advised with the diary servings as taken, then 30 unadvised. The plan row
     * objects are changed in place, not copied.
     */
    private ArrayList<TimeFoodVO> addExtraFoodTaken(ArrayList<TimeFoodVO> timeFoodVOs, ArrayList<NutritionDiaryVO> diaryList) {
        ArrayList<TimeFoodVO> foodVOs = new ArrayList<TimeFoodVO>();
        for (TimeFoodVO timeFoodVO : timeFoodVOs) {
            timeFoodVO.setAdvisedFood(true);
            foodVOs.add(timeFoodVO);
        }
        for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
            boolean check = true;
            // After the inner loop this holds the last plan row's consumption time, which becomes
            // the time of every extra row; populateList only calls here with a non-empty plan
            // list.
            String timeConsumed = "";
            for (TimeFoodVO timeFoodVO : timeFoodVOs) {
                timeConsumed = timeFoodVO.getTimeConsumed();
                if (timeFoodVO.getFood().getFoodId() == nutritionDiaryVO.getFoodId()) {
                    check = false;
                    timeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                }
            }
            // When several diary entries share a plan row's food id, each overwrites the taken
            // servings, so the last one wins.
            if (check) {
                TimeFoodVO newTimeFoodVO = new TimeFoodVO();
                newTimeFoodVO.setAdvisedFood(false);
                newTimeFoodVO.setNoOfServings(nutritionDiaryVO.getNoOfServings());
                newTimeFoodVO.setFoodGroupId(nutritionDiaryVO.getFoodGroup().getFoodGroupId());
                newTimeFoodVO.setServingSize(nutritionDiaryVO.getServingSize());
                newTimeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                newTimeFoodVO.setTimeConsumed(timeConsumed);
                newTimeFoodVO.setTimeFoodKey(nutritionDiaryVO.getTimeKey());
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
     * Sums the planned energy and protein over all plan rows. Nutrient values are treated as per
     * 100 units of serving weight: energy 200, 1.5 servings and weight 50 give 200 × 1.5 × 50 /
     * 100 = 150. Rows without a serving size add nothing, and the totals are rounded to whole
     * numbers for display.
     */
    private void setGoal(ArrayList<TimeFoodVO> timeFoodVOs) {
        Double sum_total_energy = 0.0;
        Double sum_total_protein = 0.0;

        for (TimeFoodVO timeFoodVO : timeFoodVOs) {
            double noOfServing = timeFoodVO.getNoOfServings();
            if (timeFoodVO.getServingSize() != null) {
                ServingSizeVO servingSizeVO = timeFoodVO.getServingSize();
                Double servingWeight = servingSizeVO.getWeight();
                Double protein = timeFoodVO.getFood().getMacroNutrients().getProtein();
                long energy = timeFoodVO.getFood().getEnergy();
                Double total_energy = ((energy * noOfServing) * servingWeight) / 100;
                sum_total_energy = sum_total_energy + total_energy;
                Double total_protein = ((protein * noOfServing) * servingWeight) / 100;
                sum_total_protein = sum_total_protein + total_protein;
            }
        }
        proteinGoal.setText("" + Math.round(sum_total_protein));
        calorieGoal.setText("" + Math.round(sum_total_energy));
    }

    /**
     * Same formula as setGoal, but over diary entries, using each entry's own energy and
     * macronutrients, so the two header lines can be compared directly.
     */
    private void setActuals(ArrayList<NutritionDiaryVO> diaryList) {
        Double sum_total_energy = 0.0;
        Double sum_total_protein = 0.0;

        for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
            double noOfServing = nutritionDiaryVO.getNoOfServings();
            if (nutritionDiaryVO.getServingSize() != null) {
                ServingSizeVO servingSizeVO = nutritionDiaryVO.getServingSize();
                Double servingWeight = servingSizeVO.getWeight();
                Double protein = nutritionDiaryVO.getMacroNutrients().getProtein();
                long energy = nutritionDiaryVO.getEnergy();
                Double total_energy = ((energy * noOfServing) * servingWeight) / 100;
                sum_total_energy = sum_total_energy + total_energy;
                Double total_protein = ((protein * noOfServing) * servingWeight) / 100;
                sum_total_protein = sum_total_protein + total_protein;
            }

        }
        proteinActual.setText("" + Math.round(sum_total_protein));
        calorieActual.setText("" + Math.round(sum_total_energy));
    }

    /**
     * Binds the header, search and submit views. When there is no container it returns null
     * without inflating, and every view field stays null.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = container == null ? null :
                inflater.inflate(R.layout.fragment_meal_time_v2, container, false);

        if (v != null) {
            // The toolbar becomes the support action bar, so the host activity must be an
            // AppCompatActivity; its back arrow finishes the whole activity rather than popping
            // this fragment.
            final Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.actionbar_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            proteinGoal = (TextView) v.findViewById(R.id.GoalProtein);
            calorieGoal = (TextView) v.findViewById(R.id.GoalCalorie);
            proteinActual = (TextView) v.findViewById(R.id.ActualProtein);
            calorieActual = (TextView) v.findViewById(R.id.ActualCalorie);
            mLoaderStatusView = v.findViewById(R.id.loading_status);
            searchLayout = (LinearLayout) v.findViewById(R.id.searchFoodLayout);
            // The search field is looked up inside the search layout, the same view showSearchBar
            // toggles.
            searchText = (EditText) searchLayout.findViewById(R.id.search_food);
            ImageView imageView = (ImageView) v.findViewById(R.id.searchImage);
            imageView.setOnClickListener(new OnClickListener() {

                @TargetApi(Build.VERSION_CODES.CUPCAKE)
                @Override
                public void onClick(View v) {
                    // The search icon works in two steps: with the field empty it reveals the
                    // field and toggles the keyboard; once text is typed, the next tap opens the
                    // search for that text.
                    if (TextUtils.isEmpty(searchText.getText().toString())) {
                        showSearchBar(true);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        // The search fragment gets the query, "param0", "dayPlanID" and planId,
                        // is targeted at this fragment with request code 4545, the code
                        // onActivityResult checks for its result, and is shown over this screen.
                        SearchFoodFragment fragment = SearchFoodFragment.newInstance(searchText.getText().toString(),
                                "" + getArguments().getString("param0"),
                                getArguments().getString("dayPlanID"),
                                getArguments().getLong("planId"));
                        fragment.setTargetFragment(MealTimeFragment.this, 4545);
                        TodayPrescriptionActivity.switchFragment(fragment, "SearchFoodFragment");
                        // Clearing the text makes the next tap start again from the empty-field
                        // branch.
                        searchText.setText("");
                    }
                }
            });
            submit = (Button) v.findViewById(R.id.fmt_button_submit);
            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View button) {
                    // The meal date in "param2" is parsed with "yyyy-MM-dd HH:mm:ss". Submitting is allowed only when that moment is not
                    // later than now; a date equal to now passes.
                    Calendar calendar = Calendar.getInstance();
                    String dateString = getArguments().getString("param2");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        calendar.setTime(sdf.parse(dateString));
                        Log.d(TAG, "times : meal time : " + calendar.getTimeInMillis() + "\n Currrent time : " + Calendar.getInstance().getTimeInMillis());
                        if(calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                            // Disabled so repeated taps cannot queue a second submit.
                            // setOutgoingValues and both outcomes of the advised-foods request
                            // make it clickable again; a parse failure here leaves it clickable.
                            button.setClickable(false);
                            setOutgoingValues();
                        }
                        else {
                            AppUtil.showToast(getActivity(), getActivity().getString(R.string.selectOldDate));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the initial meal time, which onClick can replace.
            mealTime = (TextView) v.findViewById(R.id.fmt_meal_time);
            mealTime.setText(time_consumed);
            mealTime.setOnClickListener(this);
        }
        return v;
    }

    /**
     * Sends the login request only when online, showing progress first; its response goes through
     * responseHandler. Offline, it shows a toast and the progress state is unchanged.
     */
    private void callLogin() {
        if (AppUtil.isOnline(getActivity())) {
            showProgress(true);
            try {
                StringRequest loginRequest = createLoginRequest(getActivity());
                mRequestQueue.add(loginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
            showProgress(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds and sends the advised-foods request. The time string parsed with "h:mm a" fills only
     * the hour and minute, so the date part defaults to the epoch day in the default time zone: in
     * UTC, "7:30 PM" yields 19 × 3600000 + 30 × 60000 = 70200000 ms. A parse failure only prints,
     * and the request still goes out with whatever date and time the shared object already held.
     */
    private void setOutgoingValues() {
        if (AppUtil.isOnline(getActivity())) {
            try {
                String dateString = getArguments().getString("param2");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                nutritionTimePlanVO.setDateConsumed(sdf.parse(dateString));
                SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                Calendar timeConsumed = Calendar.getInstance();
                timeConsumed.setTime(sdf2.parse(time_consumed));
                nutritionTimePlanVO.setTimeConsumed("" + timeConsumed.getTimeInMillis());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Argument "param0" is the time plan id here and the timeKey in logFoodRequest.
            nutritionTimePlanVO.setTimePlanId(getArguments().getString("param0"));
            Log.d(TAG, "Time plan id : " + getArguments().getString("param0"));
            ArrayList<TimeFoodVO> timeFoods = mAdapter != null ? mAdapter.getData() : new ArrayList<TimeFoodVO>();
            ArrayList<TimeFoodVO> tempArrayList = new ArrayList<>();
            // The copy refers to the same adapter row, so setting its serving count to the taken
            // count changes the list data itself. Only advised rows are sent, so extra foods taken
            // from the diary never go in this request.
            for (TimeFoodVO timeFoodVO : timeFoods) {
                double itemTaken = timeFoodVO.getNoOfServingTaken();
                TimeFoodVO timeFoodVO2 = timeFoodVO;
                timeFoodVO2.setNoOfServings(itemTaken);
                if (timeFoodVO.isAdvisedFood())
                    tempArrayList.add(timeFoodVO2);
            }
            // With no advised rows, nothing is sent; the submit button is re-enabled and a message
            // asks the user to pick food.
            if (tempArrayList.size() != 0) {
                nutritionTimePlanVO.setTimeFoods(tempArrayList);
                Gson gson = new Gson();
                // Dates in the JSON, such as the consumed date, are written with the pattern "EEE
                // MMM d hh:mm:ss Z yyyy", so the server must read that format.
                gson = new GsonBuilder().setDateFormat("EEE MMM d hh:mm:ss Z yyyy").create();
                String nutritionGson = gson.toJson(nutritionTimePlanVO);
                Log.d(TAG, "createLogAMealRequest args : " + nutritionGson);
                showProgress(true);
                // Progress is shown just before queuing; the response or error listener of this
                // request hides it.
                mRequestQueue.add(createLogAMealRequest(nutritionGson, getArguments().getLong("planId"), getArguments().getString("dayPlanID")));
            } else {
                submit.setClickable(true);
                AppUtil.showToast(getActivity(), getActivity().getString(R.string.selectNutritionToLogMsg));
            }
        } else {
            submit.setClickable(true);
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
        }
    }

    /**
     * Only the meal-time label is handled; other view ids fall through the switch without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fmt_meal_time:
                final TimePicker timePicker = new TimePicker(getActivity());
                timePicker.setIs24HourView(false);
                new AlertDialog.Builder(getActivity()).setTitle("Select time").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The picker's hour is always 0 to 23, and this pattern renders it in
                        // 12-hour form: 19:05 becomes "07:05 PM", which setOutgoingValues later
                        // parses with "h:mm a".
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                        time_consumed = sdf.format(calendar.getTime());
                        mealTime.setText(time_consumed);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Picker", "Cancelled!");
                    }
                }).setView(timePicker).show();
                break;
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    /**
     * Handles only results for request code 4545, from the search fragment. The extras carry the
     * food as JSON plus servings and serving-size id as strings, and the patient id is re-read
     * from preferences instead of the field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4545) {
            String food = data.getStringExtra("foodVO");
            String noOfServing = data.getStringExtra("noOfServings");
            String servingSizeId = data.getStringExtra("servingSizeId");
            Log.d(TAG, "Food : " + food);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
            long currentUserID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);
            Gson gson = new Gson();
            Type objectType = new TypeToken<FoodVO>() {
            }.getType();
            FoodVO foodVO = gson.fromJson(food, objectType);
            try {
                String dateString = getArguments().getString("param2");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                nutritionTimePlanVO.setDateConsumed(sdf.parse(dateString));
                SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm a");
                Calendar timeConsumed = Calendar.getInstance();
                // Time is computed as in setOutgoingValues, so the same epoch-day offset applies;
                // if parsing fails, no request is sent.
                timeConsumed.setTime(sdf2.parse(time_consumed));
                nutritionTimePlanVO.setTimeConsumed("" + timeConsumed.getTimeInMillis());

                showProgress(true);
                mRequestQueue.add(logFoodRequest(foodVO.getFoodId(), noOfServing, servingSizeId, currentUserID, timeConsumed.getTimeInMillis()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs a single searched food as a form POST. On code 0 it shows a toast and calls callLogin,
     * whose response hides progress and runs responseHandler; other codes show an error dialog,
     * and unparsable or null replies or network errors hide progress with a toast.
     */
    private StringRequest logFoodRequest(final long foodId, final String noOfServings,
                                         final String servingSizeId, final long patientId,
                                         final long timeConsumed) {
        String url = "https://www.nutrition-service.example/patientNutritionWebservices/logAMeal";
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
                                // Only code 0 counts as success; every other value goes to the
                                // default branch.
                                int code = (int) mResponseVO.getCode();
                                switch (code) {
                                    case 0: //Success
                                        AppUtil.showToast(getActivity(), "Added Successfully !!");
                                        callLogin();
                                        break;

                                    default:
                                        AppUtil.showDialog(getActivity(), getString(R.string.Exception));
                                        showProgress(false);
                                        break;
                                }
                            } else {
                                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                                showProgress(false);
                            }
                        } else {
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                            showProgress(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.d(TAG, "Json response : " + e.getMessage());
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The meal date is re-parsed from "param2" and sent as "dd/MM/yyyy"; if parsing
                // fails, the dateConsumed field is left out and the request still goes.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdf.parse(getArguments().getString("param2"));
                    params.put("dateConsumed", formatter.format(date));
                } catch (Exception e) {
                }
                // String concatenation turns a missing argument into the text "null" rather than
                // leaving the field out.
                params.put("planId", "" + getArguments().getLong("planId"));
                params.put("dayPlanId", "" + getArguments().getString("dayPlanID"));
                params.put("timeKey", "" + getArguments().getString("param0"));
                params.put("foodId", "" + foodId);
                params.put("noOfServings", "" + noOfServings);
                params.put("servingSizeId", "" + servingSizeId);
                params.put("patientId", "" + patientId);
                params.put("timeConsumed", "" + timeConsumed);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the app's own headers to Volley's defaults; the same helper is used by
                // every request here.
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
        return request;
    }


    /**
     * The login request sends no form fields, only the app headers; a parsed reply goes to
     * responseHandler, and progress is hidden on every path once the reply or error arrives.
     */
    private StringRequest createLoginRequest(final Context context) {
        Log.d(TAG, "createLoginRequest");
        String szServerUrl = "https://www.nutrition-service.example/patientNutritionWebservices/verifyLogin";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl,
                new Response.Listener<String>() {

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
                                // On code 0, responseHandler also reloads the list and finishes
                                // the activity.
                                responseHandler(mResponseVO);
                            } else {
                                AppUtil.showToast(context, getString(R.string.networkError));
                            }
                        } else {
                            AppUtil.showToast(context, getString(R.string.networkError));
                        }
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
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
        return mRequest;
    }


    /**
     * Switches the search row between the food-group title and the search field; showing the field
     * also focuses it.
     */
    private void showSearchBar(boolean show) {
        TextView titleText = (TextView) searchLayout.findViewById(R.id.fmt_meal_food_group);
        EditText editText = (EditText) searchLayout.findViewById(R.id.search_food);
        if (show) {
            titleText.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
        } else {
            titleText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the serialized time plan with the patient id, day plan id and plan id; parsed replies
     * go to responseHandler, and progress is hidden on every path.
     */
    private StringRequest createLogAMealRequest(final String nutritionPlanJson, final long planId,
                                                final String dayPlanId) {
        Log.d(TAG, "createLogAMealRequest args : " + nutritionPlanJson);
        String szServerUrl = "https://www.nutrition-service.example/patientNutritionWebservices/logAdvisedFoods";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Re-enabled before anything else, so any reply, even an unparsable one,
                        // allows another submit.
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
                                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                            }
                            showProgress(false);

                        } else {
                            showProgress(false);
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submit.setClickable(true);
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The plan JSON travels as one form field, not as the request body.
                params.put("nutritionTimePlanVO", nutritionPlanJson);
                params.put("patientId", "" + currentUserID);
                params.put("dayPlanId", "" + dayPlanId);
                params.put("id", "" + planId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }

        };
        return mRequest;
    }

    /**
     * Shared by the login and advised-foods replies. Code 0 stores the returned patient user,
     * reloads the list and finishes the host activity; any other code shows a network-error toast
     * and leaves the screen open.
     */
    private void responseHandler(ResponseVO mResponseVO) {
        int code = (int) mResponseVO.getCode();
        switch (code) {
            case 0: //Success
                Log.d(TAG, "Response Success!!");
                AppUtil.showToast(getActivity(), "Food Logged Successfully");
                DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
                // Saves the patient user from the reply into the local database through
                // DatabaseHandler.
                dh.insertUsers(mResponseVO.getPatientUserVO());
                populateList();
                ((BaseAdapter) ((ListView) mListView).getAdapter()).notifyDataSetChanged();
                getActivity().finish();
                break;

            default:
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Swaps the loader and the list. On API 13 and later both are made visible first so the
     * opposing fades can be seen, and each one's final visibility is set when its animation ends;
     * older versions switch visibility at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Making the loader visible before fading lets a fade-in start from a gone view; the
            // end listener hides it again when show is false.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });

            mListView.setVisibility(View.VISIBLE);
            mListView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mListView.setVisibility(show ? View.GONE : View.VISIBLE);
                        }
                    });
        } else {
            // Without view animation support, visibility is set directly, with no fade.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

}
