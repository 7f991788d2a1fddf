/*
 * Collects one medication entry (name, route, dosage form, strength and unit, meal timing, start
 * and end days, and daily intake times) and posts it as JSON to a web service. onCreate reads a
 * JSON-encoded search result and a patient id from the host activity's intent, and onCreateView
 * binds the form and fills the spinners. onClick routes the date pickers, the time picker that
 * adds rows, and the submit button. Submitting runs validateFields, then getMedicationJson, then
 * queues a Volley request whose reply reaches responseHandler. validateFields fills the shared
 * fields that getMedicationJson reads, so it must run first.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicationVO;
import com.fentadex.nutrifi.vo.MedicineSearchListVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick handles clicks from the start-date and end-date layouts, the time button and
 * the add button, choosing the action by view id.
 */
public class AddMedicineFragment extends Fragment implements View.OnClickListener {

    /**
     * Built from the runtime class's simple name and used both as the log tag and as the analytics
     * screen name in onResume.
     */
    protected String TAG = getClass().getSimpleName();

    private EditText medicineNameEditText;
    private EditText strengthEditText;
    private EditText remarksEditText;
    private Spinner intakeTypeSpinner;
    private Spinner dosageTypeSpinner;
    private Spinner strengthSpinner;
    private Spinner whenToTakeSpinner;

    /**
     * These three hold the text as it was when add was tapped; validateFields sets them and
     * getMedicationJson reads them.
     */
    private String medicineName;
    private String strength;
    private String remarks;


    private ViewGroup mContainerView;
    private ImageView timmingsButton;
    private Button addButton;
    private View mLoaderStatusView;
    private View formView;
    private Tracker tracker;
    /**
     * Set in onCreate only when a non-empty "param1" extra is present, so it stays null when the
     * user types a medicine by hand; when set, it supplies the prefilled trade name and the drug
     * id.
     */
    private MedicineSearchListVO medicineSearchListVO;

    /**
     * Read from the "param2" extra; Bundle.getLong gives 0 when the key is absent.
     */
    private long patientId;
    private RequestQueue mRequestQueue;

    /**
     * The text of each spinner's current item, written by the item-selected listeners; the first
     * three can hold the prompt text, which validateFields rejects by position 0.
     */
    String intakeType;
    String dosageTypeis;
    String strengthis;
    String whenToTake;
    /**
     * Both stay null until a date is picked, and validateFields refuses to submit while either is
     * null.
     */
    Calendar startDate;
    Calendar endDate;
    LinearLayout startDateLayout;
    LinearLayout endDateLayout;
    TextView textdate1;
    TextView textweek1;
    TextView textmonth1;
    TextView textdate2;
    TextView textweek2;
    TextView textmonth2;

    /**
     * Built once in onCreate with its minimum set to the day the fragment was created, while the
     * start-date dialog is built afresh on each click.
     */
    private DatePickerDialog dialogEndDate;

    private Bundle bundle;
    private String mParam1;

    /**
     * Attached as the tag of each intake-time row; id comes from viewCout, time is epoch
     * milliseconds, and timeString is the text shown in the row and written to the log.
     */
    static class TimeHolder {
        int id;
        long time;
        String timeString;
    }

    /**
     * Rebuilt by validateFields from the rows present at submit time and sent as the medication's
     * times.
     */
    private List<Long> times;
    /**
     * Only ever incremented, once per added row, so row ids stay distinct even after rows are
     * deleted.
     */
    private int viewCout = 0;

    /**
     * Midnight is set, milliseconds included, so a start and an end on the same day compare equal.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            startDate = Calendar.getInstance();

            startDate.set(Calendar.YEAR, year);
            startDate.set(Calendar.MONTH, monthOfYear);
            startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            // Both formatters use the device's default locale, giving a full weekday name such as
            // Monday and a short month such as Mar for the two labels.
            SimpleDateFormat sdfweek = new SimpleDateFormat("EEEE");
            String dayOfTheWeek = sdfweek.format(startDate.getTime());
            SimpleDateFormat sdfmnth = new SimpleDateFormat("MMM");
            String monthOfTheWeek = sdfmnth.format(startDate.getTime());
            // Concatenating with "" passes a String, so TextView.setText(CharSequence) is used
            // instead of setText(int), which would treat the number as a resource id.
            textdate1.setText("" + dayOfMonth);
            textweek1.setText(dayOfTheWeek);
            textmonth1.setText(monthOfTheWeek);


        }
    };

    /**
     * Mirrors the start listener but writes endDate and the second set of labels; the time of day
     * is zeroed in the same way so validateFields compares whole days.
     */
    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            endDate = Calendar.getInstance();

            endDate.set(Calendar.YEAR, year);
            endDate.set(Calendar.MONTH, monthOfYear);
            endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            endDate.set(Calendar.HOUR_OF_DAY, 0);
            endDate.set(Calendar.MINUTE, 0);
            endDate.set(Calendar.SECOND, 0);
            endDate.set(Calendar.MILLISECOND, 0);
            SimpleDateFormat sdfweek = new SimpleDateFormat("EEEE");
            String dayOfTheWeek = sdfweek.format(endDate.getTime());
            SimpleDateFormat sdfmnth = new SimpleDateFormat("MMM");
            String monthOfTheWeek = sdfmnth.format(endDate.getTime());
            textdate2.setText("" + dayOfMonth);
            textweek2.setText(dayOfTheWeek);
            textmonth2.setText(monthOfTheWeek);

        }
    };

    public AddMedicineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras come from the host activity's intent rather than from fragment arguments, so the
        // activity must be attached when onCreate runs.
        bundle = getActivity().getIntent().getExtras();
        if(bundle != null){
            mParam1 = bundle.getString("param1");
            patientId = bundle.getLong("param2");

            if(!TextUtils.isEmpty(mParam1)){
                Gson gson = new Gson();
                Type type = new TypeToken<MedicineSearchListVO>() {
                }.getType();

                medicineSearchListVO = gson.fromJson(mParam1, type);
            }
        }

        Calendar calendar = Calendar.getInstance();
        dialogEndDate = new DatePickerDialog(getActivity(), endDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is the current instant, so days before today cannot be picked.
        dialogEndDate.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    @Override
    public void onResume() {
        // tracker is assigned in onActivityCreated, which the fragment lifecycle runs before
        // onResume.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        tracker = ((NutritionApplication) getActivity().getApplication()).getTracker(
                NutritionApplication.TrackerName.APP_TRACKER);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_add_medicine, container, false);

        medicineNameEditText = (EditText) v.findViewById(R.id.medicineName);
        // medicineSearchListVO is already set here because onCreate runs before onCreateView.
        if(medicineSearchListVO!=null) {
            medicineNameEditText.setText(medicineSearchListVO.getTradeName());
        }
        strengthEditText = (EditText) v.findViewById(R.id.strengthEditText);
        remarksEditText = (EditText) v.findViewById(R.id.remarks);
        startDateLayout = (LinearLayout) v.findViewById(R.id.startDateLayout);
        endDateLayout = (LinearLayout) v.findViewById(R.id.endDateLayout);
        textdate1 = (TextView) v.findViewById(R.id.textdate1);
        textweek1 = (TextView) v.findViewById(R.id.textweek1);
        textmonth1 = (TextView) v.findViewById(R.id.textmonth1);
        textdate2 = (TextView) v.findViewById(R.id.textdate2);
        textweek2 = (TextView) v.findViewById(R.id.textweek2);
        textmonth2 = (TextView) v.findViewById(R.id.textmonth2);
        intakeTypeSpinner=(Spinner)v.findViewById(R.id.intakeSpinner);
        dosageTypeSpinner=(Spinner)v.findViewById(R.id.dosageType);
        strengthSpinner=(Spinner)v.findViewById(R.id.strength);
        whenToTakeSpinner=(Spinner)v.findViewById(R.id.whenToTake);
        // Index 0 of the intake, dosage and when-to-take lists is a prompt that validateFields
        // treats as no choice; the strength unit list has no prompt, so its first unit, "mg", is a
        // valid default and is never checked.
        final ArrayList<String> intakeTypeList=new ArrayList<>();
        intakeTypeList.add("Select Intake Type");
        intakeTypeList.add("Oral");
        intakeTypeList.add("Injection");
        intakeTypeList.add("Left-Ear");
        intakeTypeList.add("Right-Ear");
        intakeTypeList.add("Left-Eye");
        intakeTypeList.add("Right-Eye");
        intakeTypeList.add("Rectum");
        intakeTypeList.add("Nose");
        final ArrayList<String> strengthList=new ArrayList<>();
        strengthList.add("mg");
        strengthList.add("ml");
        strengthList.add("mcg");
        strengthList.add("drops");
        final ArrayList<String> dosageTypeList = new ArrayList<>();
        dosageTypeList.add("Select Dosage Type");
        dosageTypeList.add("Tablet");
        dosageTypeList.add("Syrup");
        dosageTypeList.add("Injection");
        dosageTypeList.add("Drops");
        dosageTypeList.add("Cream");
        final ArrayList<String> whenToTakeList=new ArrayList<>();
        whenToTakeList.add("Select When To Take");
        whenToTakeList.add("Before Meal");
        whenToTakeList.add("After Meal");
        whenToTakeList.add("AnyTime");

        intakeTypeSpinner.setAdapter(new SpinnerAdapter(getActivity(),intakeTypeList));
        dosageTypeSpinner.setAdapter(new SpinnerAdapter(getActivity(),dosageTypeList));
        whenToTakeSpinner.setAdapter(new SpinnerAdapter(getActivity(),whenToTakeList));
        strengthSpinner.setAdapter(new SpinnerAdapter(getActivity(),strengthList));

        // Each listener looks up the text in the same list its adapter was given, so the position
        // i maps straight to the shown entry.
        intakeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                intakeType=intakeTypeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dosageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                dosageTypeis=dosageTypeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        strengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                strengthis=strengthList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        whenToTakeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                whenToTake=whenToTakeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addButton = (Button) v.findViewById(R.id.addMedicine);

        timmingsButton = (ImageView) v.findViewById(R.id.timeButton);
        addButton.setOnClickListener(this);
        timmingsButton.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);

        // showProgress cross-fades between the loader and the form views found here.
        mLoaderStatusView = v.findViewById(R.id.loading_status);
        formView = v.findViewById(R.id.addMedicineView);
        mContainerView = (ViewGroup) v.findViewById(R.id.container);
        return v;
    }


    /**
     * Collects the intake times from the rows and captures the text fields, then checks each input
     * in a fixed order, stopping at the first failure with either a field error or a toast.
     * Returns true only if every check passes.
     */
    private boolean validateFields(){
        boolean cancel = false;
        // A fresh list on each attempt keeps repeated taps from adding the same times twice.
        times = new ArrayList<>();

        // Reset errors.
        medicineNameEditText.setError(null);
        strengthEditText.setError(null);
        // Each child carries the TimeHolder tag set in addItem; because addItem inserts at index
        // 0, the times come out newest first.
        if (mContainerView.getChildCount() != 0) {
            for (int i = 0; i < mContainerView.getChildCount(); i++) {
                View view = mContainerView.getChildAt(i);
                AddMedicineFragment.TimeHolder timeHolder = (AddMedicineFragment.TimeHolder) view.getTag();
                Log.d(TAG, "container count : " + mContainerView.getChildCount());
                Log.d(TAG, "time removed : " + timeHolder.timeString);

                times.add(timeHolder.time);
            }
        }

        // Store values at the time of the add attempt.
        medicineName = medicineNameEditText.getText().toString();
        strength = strengthEditText.getText().toString();
        remarks = remarksEditText.getText().toString();

        // Check for a valid Medicine Name.
        if (TextUtils.isEmpty(medicineName)) {
            medicineNameEditText.setError(getString(R.string.error_field_required));
            cancel = true;
        }else if(intakeTypeSpinner.getSelectedItemPosition()==0){
            cancel=true;
            AppUtil.showToast(getActivity(), "Please select intake type");
        }else if(dosageTypeSpinner.getSelectedItemPosition()==0){
            cancel=true;
            AppUtil.showToast(getActivity(), "Please select dosage type");
        }else if(whenToTakeSpinner.getSelectedItemPosition()==0){
            cancel=true;
            AppUtil.showToast(getActivity(), "Please select when to take ");
        }
        // Check for a valid strength.
        else if(TextUtils.isEmpty(strength)) {
            strengthEditText.setError(getString(R.string.error_field_required));
            cancel = true;

        }else if (startDate==null || endDate==null){
            cancel = true;
            AppUtil.showToast(getActivity(), "Please select start date and end date");

        }else if (endDate.getTimeInMillis()<startDate.getTimeInMillis()){
            cancel = true;
            AppUtil.showToast(getActivity(), "End date must be ahead of start");

        }else if (times.size()==0) {
            cancel = true;
            AppUtil.showToast(getActivity(), "Please add intake times");
        }
            return !cancel;
    }


    /**
     * Builds a POST request whose form body carries the medication JSON under the key
     * "medicationVO". A parsed reply goes to responseHandler; a null or unparsable reply, or a
     * Volley error, shows the network-error toast. Both paths then hide the progress view.
     */
    private StringRequest addMedicineRequest(final String medicationJson){

        String baseUrl = "https://www.health-service.example";
        String patientUrl = "/patientExerciseWebservices/saveMedication";

        baseUrl += patientUrl;

        StringRequest loginReq = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d(TAG, "response : " + response);
                // A reply that arrives after the user left the screen has no screen to update.
                if (!isAdded()) return;

                // When parsing throws, mResponseVO stays null and falls through to the same
                // network-error toast as a null reply.
                if(response!=null){
                    ResponseVO mResponseVO = null;
                    Gson gson = new Gson();
                    Type type = new TypeToken<ResponseVO>(){}.getType();

                    try{
                        mResponseVO = gson.fromJson(response, type);
                    }catch (JsonParseException e){
                        Log.e(TAG, "Exception Parsing Response VO : " + e.getMessage());
                    }

                    if (mResponseVO != null) {
                        responseHandler(mResponseVO);
                    }else {
                        AppUtil.showToast(getActivity(), getString(R.string.networkError));
                    }
                }else{
                    AppUtil.showToast(getActivity(), getString(R.string.networkError));
                }

                // This runs after responseHandler as well, so the form comes back even when the
                // server returns a non-zero code.
                showProgress(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                if (!isAdded()) return;
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                showProgress(false);
            }
        }){
            // Volley calls getParams to form-encode the POST body; the "" + concatenation writes
            // the text "null" if the JSON is null.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("medicationVO", "" + medicationJson);

                return params;
            }
        };


        // A 10000 ms first timeout with one retry and a backoff multiplier of 1.0: Volley adds
        // timeout × multiplier on a retry, so the second attempt waits 10000 + 10000 = 20000 ms.
        loginReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        return loginReq;
    }

    /**
     * Code 0 counts as success: it stores the returned patient user in the local database, sends
     * two local broadcasts so registered receivers can refresh the medicine list and the app data,
     * then returns RESULT_OK and closes the activity. Any other code shows the network-error toast
     * and leaves the form open.
     */
    private void responseHandler(ResponseVO mResponseVO){
        switch ((int)mResponseVO.getCode()){
            case 0:
                Log.d(TAG, "Response Success!!");
                AppUtil.showToast(getActivity(), getResources().getString(R.string.successfullyAddedMedicine));

                DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
                dh.insertUsers(mResponseVO.getPatientUserVO());
                Log.d("Nutrifi-Debug", "A-responseHandler");

                Intent intent = new Intent("com.fentadex.nutrifi.services.action.medicine.refresh");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                intent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                break;

            default:
                AppUtil.showToast(getActivity(), getString(R.string.networkError));
                break;
        }
    }

    /**
     * Disables the add button while loading. On API 13 and up, both views are made visible first
     * so the one fading in can be seen, and each fade's end listener hides the view that faded
     * out; older versions just toggle visibility.
     */
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        addButton.setClickable(!show);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            formView.setVisibility(View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The time case captures this same calendar, so the OK handler moves today's date to the
        // chosen hour and minute while the seconds and milliseconds stay at their values from the
        // click.
        final Calendar calendar = Calendar.getInstance();

        switch (v.getId()){

            case R.id.startDateLayout:
                DatePickerDialog dialogStartDate = new DatePickerDialog(getActivity(), startDateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                // Because the dialog is rebuilt on each click, its minimum is the moment of that
                // click.
                dialogStartDate.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dialogStartDate.show();
                break;

            case R.id.endDateLayout:
                dialogEndDate.show();
                break;

            case R.id.timeButton:
                final TimePicker timePicker = new TimePicker(getActivity());
                timePicker.setIs24HourView(false);
                // The picker opens on the current hour with the minutes at 0.
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(0);

                new AlertDialog.Builder(getActivity()).setTitle("Add Time").setPositiveButton(
                        android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With "hh:mm a", hour 20 and minute 30 are shown as 08:30 PM.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                addItem(sdf.format(calendar.getTime()), calendar);
                            }
                        }
                ).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("Picker", "Cancelled!");
                            }
                        }
                ).setView(timePicker).show();
                break;

            case R.id.addMedicine:
                // Progress is shown before the request is queued, and both reply paths in
                // addMedicineRequest hide it again.
                if(validateFields()){
                    String medicationJson = getMedicationJson();
                    mRequestQueue = AppVolley.getRequestQueue();
                    showProgress(true);
                    mRequestQueue.add(addMedicineRequest(medicationJson));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hides the activity's android.R.id.empty view, inflates a row showing the time, tags it with
     * a new TimeHolder, and inserts it at the top of the container. The row's delete button
     * removes that row and shows the empty view again once no rows are left.
     */
    private void addItem(String time, final Calendar calendar) {
        getActivity().findViewById(android.R.id.empty).setVisibility(View.GONE);
        //Instantiate a new "row" view.
        final ViewGroup newView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_item_example, mContainerView, false);

        AddMedicineFragment.TimeHolder timeHolder = new AddMedicineFragment.TimeHolder();
        timeHolder.id = viewCout;
        // The stored value is a full timestamp of today at the chosen time, not just an offset
        // into the day.
        timeHolder.time = calendar.getTimeInMillis();
        timeHolder.timeString = time;
        viewCout++;
        //Set the time text in the new row.
        ((TextView) newView.findViewById(android.R.id.text1)).setText(time);

        newView.setTag(timeHolder);

        //Set a click-listener for the "delete" button in the row that removes the row.
        newView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder is read back from the row's tag only for logging; removing the view
                // is what takes the time out of the next validateFields pass.
                AddMedicineFragment.TimeHolder timeHolder = (AddMedicineFragment.TimeHolder) newView.getTag();
                Log.d(TAG, "container count : " + mContainerView.getChildCount());
                Log.d(TAG, "time removed : " + timeHolder.timeString);
                mContainerView.removeView(newView);
                if (mContainerView.getChildCount() == 0) {
                    getActivity().findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                }
            }
        });

        //Because we are taking views from the layout inflater, we need to add them to the layout:
        mContainerView.addView(newView, 0);
    }

    /**
     * Fills a MedicationVO from the spinner fields, the dates and the values that validateFields
     * captured, with alreadyTaken false, frequency "Daily" and org id 1 fixed. The drug id is
     * empty when no search result was passed in.
     */
    private String getMedicationJson(){
        MedicationVO medicationVO = new MedicationVO();

        medicationVO.setAlreadyTaken(false);
        medicationVO.setDosageType(dosageTypeis);

        if(medicineSearchListVO!=null) {
            medicationVO.setDrugId(medicineSearchListVO.getId());
        }else {
            medicationVO.setDrugId("");
        }

        medicationVO.setEndDate(endDate.getTime());
        medicationVO.setFrequencyCode("Daily");
        medicationVO.setMealBeforeOrAfter(whenToTake);
        medicationVO.setMedicationName(medicineName);
        medicationVO.setOrgId(1L);
        medicationVO.setPatientId(patientId);
        medicationVO.setRemarks(remarks);
        medicationVO.setRoute(intakeType);
        medicationVO.setStartDate(startDate.getTime());
        // The strength text is turned into an int, so "500" becomes 500.
        medicationVO.setStrength(Integer.parseInt(strength));
        medicationVO.setStrengthMeasure(strengthis);
        medicationVO.setTimes(times);

        Gson gson = new Gson();
        // Dates are written with the pattern "EEE MMM d hh:mm:ss Z yyyy" in the device's time
        // zone; Z writes the zone offset as a number, such as +0530.
        String json = new GsonBuilder().setDateFormat("EEE MMM d hh:mm:ss Z yyyy").create().toJson(medicationVO);
        Log.d(TAG, "Medication json : " + json);
        return json;
    }

}
