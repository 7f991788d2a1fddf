/*
 * Shows the logged-in patient's stored vitals as an editable list, lets the user change values,
 * and posts the whole set to the server as one health record. On every resume it reads the vitals
 * and profile from the local database. It then picks one of three key lists from boolean resources
 * (pediatric, endocrinology or general) and builds VitalListVO rows, labelled from a preferences
 * file and typed from schema attributes. Edits set a new-value flag on the row, and the submit
 * button sends only when some row is flagged. A successful add triggers a second request whose
 * reply refreshes the stored user, opens HealthParameterActivity and finishes the host activity.
 * The list view lives in a static field so the nested dialog fragment can read and change rows by
 * position.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.fentadex.nutrifi.HealthParameterActivity;
import com.fentadex.nutrifi.adapters.VitalsListAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.SchemaDatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.ComplexPreferences;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.NutritionVitalsVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.RecordSchemaAttributes;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.VitalListVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TypeVitalFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Holds the last value-entry dialog created by showDialog; it is replaced each time a row that
     * is not a time row is tapped.
     */
    private DialogFragment newFragment;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Rebuilt in onResume. The submit and update code cast it to VitalsListAdapter to read the
     * rows, so it must be that type. If row building throws, it keeps its earlier value, which is
     * null on the first resume.
     */
    private BaseAdapter mAdapter;
    private RequestQueue mRequestQueue;
    /**
     * Static so the static nested MyDialogFragment can reach the adapter; it always points at the
     * list inflated most recently by onCreateView.
     */
    private static ListView mListView;

    /**
     * The loading indicator and the list container are cross-faded by showProgress while a request
     * is in flight.
     */
    private View mLoaderStatusView;
    private View mNormalView;

    public TypeVitalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One shared Volley queue carries both the add-record request and the follow-up verify
        // request.
        mRequestQueue = AppVolley.getRequestQueue();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view              = inflater.inflate(R.layout.fragment_typevital_list, container, false);
        Button updateButton = (Button) view.findViewById(R.id.fmt_button_submit);
        // The submit button sends the update only if at least one row was edited; otherwise it
        // just shows a toast.
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With three rows and none edited, the flag stays false and only a toast is shown.
                // If even one row was edited, updateNUtritionVitals sends every row, unchanged
                // ones included.
                boolean launchUpdate = false;
                ArrayList<VitalListVO> currentVitalListVOs = ((VitalsListAdapter) mAdapter).getData();
                for(VitalListVO vitalListVO : currentVitalListVOs) {
                    if(vitalListVO.isNewValue)
                        launchUpdate = true;
                }
                if(launchUpdate)
                    updateNUtritionVitals();
                else
                    AppUtil.showToast(getActivity(), "Please add or update any values");
            }
        });
        mLoaderStatusView = view.findViewById(R.id.loading_status);
        mNormalView = view.findViewById(R.id.vitals_layout);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // Row taps go to onItemClick, which opens the matching editor.
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {

        // The adapter is rebuilt from the database on every resume, so rows always show stored
        // values, and edits not yet submitted are dropped when the screen resumes.
        DatabaseHandler mDatabaseHandler = DatabaseHandler.dbInit(getActivity());
        try {
            NutritionVitalsVO mNutritionVitalsVO = mDatabaseHandler.getNutritionVitalsVO(mDatabaseHandler
                    .getLoggedInPatientId());
            PatientUserVO mPatientUserVO = mDatabaseHandler.getProfile(mDatabaseHandler
                    .getLoggedInPatientId());
            // If both flags are true, the pediatric list wins because it is checked first; with
            // neither set, the general eighteen-key list is used.
            boolean isPediatrician = getActivity().getResources().getBoolean(R.bool.is_pediatrician);
            boolean isEndocrinologist = getActivity().getResources().getBoolean(R.bool.is_endocrinology);
            if(isPediatrician){
                mAdapter = new VitalsListAdapter(getActivity(),setNutritionVitalsValuesPediatrician(mNutritionVitalsVO,mPatientUserVO.getGender()));
            }else if(isEndocrinologist){
                mAdapter = new VitalsListAdapter(getActivity(),setNutritionVitalsValuesSailaja(mNutritionVitalsVO, mPatientUserVO.getGender()));
            }else {
                mAdapter = new VitalsListAdapter(getActivity(),setNutritionVitalsValues(mNutritionVitalsVO, mPatientUserVO.getGender()));
            }
        } catch (Exception e) {
            // Any failure while reading the database or building rows is only printed, and the
            // list then gets whatever adapter mAdapter already held, or an empty one on the first
            // resume.
            e.printStackTrace();
            if (mAdapter == null) mAdapter = new VitalsListAdapter(getActivity(), new ArrayList<VitalListVO>());
        }
        // Attaching the freshly built adapter replaces the list's contents with the rows just read
        // from the database.
        mListView.setAdapter(mAdapter);
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns the display label stored for a schema key in the "vitalsSchemaKeysPrefFileName"
     * preferences, or an empty string when the key is absent. The row builders treat an empty
     * label as "leave this vital out of the list".
     */
    private String   getSchemaLableDictionaryName(String key){

        ComplexPreferences mComplexPreferences = new ComplexPreferences(getActivity(),
                "vitalsSchemaKeysPrefFileName",0);
        return mComplexPreferences.getPreferences().getString(key,"");
    }

    /**
     * Returns the first fitness-vitals schema attribute whose key equals the given key. It returns
     * null when nothing matches or loading fails. The schema is reloaded from the database on
     * every call. The returned object decides the keyboard type in the value dialog.
     */
    private RecordSchemaAttributes getAttributes(String key){

        SchemaDatabaseHandler sdh = SchemaDatabaseHandler.dbInit(getActivity());
        try {
            ArrayList<RecordSchemaAttributes> attributes = sdh.getSchemaDataFromDB(Constants.RECORD_TYPE_FITNESS_VITALS);
            for(RecordSchemaAttributes attribute : attributes){
                if(TextUtils.equals(attribute.getAttributeKey(),key)){
                    return attribute;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the general row list. schemaIndex is the key's position in the array plus one and
     * chooses the case in getVitalValue. Returns an empty list when no vitals record exists.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValues(NutritionVitalsVO mNutritionVitalsVO, long gender) {

        ArrayList<VitalListVO> vitalsArrayList = new ArrayList<>();
        VitalListVO vitalVO;
        // This order must match the case numbers in getVitalValue exactly. Inserting or moving a
        // key here without renumbering the cases would show the wrong measurement under a label.
        String vitals_keys[] = new String[]{"height", "weight", "headCircumference"
                , "metabolicAge", "waistCircumference", "hipCircumference",
                "neckCircumference", "sleepTime", "wakeUpTime",
                "BPSystolic", "BPDiostolic", "heartRate",
                "respiratoryRate", "SPO2", "fastingBloodSugar",
                "randomBloodSugar", "temperature", "ECGReading" };
        if (mNutritionVitalsVO != null) {
            int schemaIndex = 1;
            for (String key : vitals_keys) {
                // Only keys with a stored label become rows, so the shown list can be shorter than
                // the array.
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(key))) {
                    vitalVO = new VitalListVO();
                    vitalVO.setContent(getSchemaLableDictionaryName(key));
                    vitalVO.setMeasure(getVitalValue(schemaIndex, mNutritionVitalsVO));
                    Log.d("TypeVitalFragment","Schema key : " + schemaIndex + " : " + key + " :  = " +  getVitalValue(schemaIndex, mNutritionVitalsVO)
                            + "\n measure : " +  getVitalValue(schemaIndex, mNutritionVitalsVO));
                    vitalVO.setShcema_key(key);
                    vitalVO.setRecordSchemaAttributes(getAttributes(key));
                    vitalVO.setEditable(true);
                    vitalsArrayList.add(vitalVO);
                }
                // The index advances even for skipped keys so it stays tied to the array position.
                // Example: if "headCircumference" has no label it is skipped, yet "metabolicAge"
                // still gets index 4 and reads the metabolic age.
                schemaIndex++;
            }
            Log.d("TypeVitalFragment","vitals array size : " + vitalsArrayList.size());
        }
        return vitalsArrayList;
    }

    /**
     * Builds the endocrinology row list from six keys whose positions 1 to 6 match the six-case
     * lookup below. It uses the same label, index and skip rules as the general builder.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesSailaja(NutritionVitalsVO mNutritionVitalsVO, long gender) {

        ArrayList<VitalListVO> vitalsArrayList = new ArrayList<>();
        VitalListVO vitalVO;
        String vitals_keys[] = new String[]{"height",
                "weight", "BPSystolic"
                , "BPDiostolic", "fastingBloodSugar",
                "randomBloodSugar"};
        if (mNutritionVitalsVO != null) {
            // As in the general builder, the index counts array positions, not rows added.
            int schemaIndex = 1;
            for (String key : vitals_keys) {
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(key))) {
                    vitalVO = new VitalListVO();
                    vitalVO.setContent(getSchemaLableDictionaryName(key));
                    vitalVO.setMeasure(getVitalValueSailaja(schemaIndex, mNutritionVitalsVO));
                    Log.d("TypeVitalFragment","Schema key : " + schemaIndex + " : " + key + " :  = " +  getVitalValueSailaja(schemaIndex, mNutritionVitalsVO)
                            + "\n measure : " +  getVitalValueSailaja(schemaIndex, mNutritionVitalsVO));
                    vitalVO.setShcema_key(key);
                    vitalVO.setRecordSchemaAttributes(getAttributes(key));
                    vitalVO.setEditable(true);
                    vitalsArrayList.add(vitalVO);
                }
                schemaIndex++;
            }
            Log.d("TypeVitalFragment","vitals array size : " + vitalsArrayList.size());
        }
        return vitalsArrayList;
    }

    /**
     * Builds the pediatric row list from height, weight and head circumference only, read through
     * the three-case lookup.
     */
    private ArrayList<VitalListVO> setNutritionVitalsValuesPediatrician(NutritionVitalsVO mNutritionVitalsVO, long gender) {

        ArrayList<VitalListVO> vitalsArrayList = new ArrayList<>();
        VitalListVO vitalVO;
        String vitals_keys[] = new String[]{"height", "weight", "headCircumference"
                };
        if (mNutritionVitalsVO != null) {
            int schemaIndex = 1;
            for (String key : vitals_keys) {
                if (!TextUtils.isEmpty(getSchemaLableDictionaryName(key))) {
                    vitalVO = new VitalListVO();
                    vitalVO.setContent(getSchemaLableDictionaryName(key));
                    vitalVO.setMeasure(getVitalValuePediatrician(schemaIndex, mNutritionVitalsVO));
                    Log.d("TypeVitalFragment","Schema key : " + schemaIndex + " : " + key + " :  = " +  getVitalValuePediatrician(schemaIndex, mNutritionVitalsVO)
                            + "\n measure : " +  getVitalValuePediatrician(schemaIndex, mNutritionVitalsVO));
                    vitalVO.setShcema_key(key);
                    vitalVO.setRecordSchemaAttributes(getAttributes(key));
                    vitalVO.setEditable(true);
                    vitalsArrayList.add(vitalVO);
                }
                schemaIndex++;
            }
            Log.d("TypeVitalFragment","vitals array size : " + vitalsArrayList.size());
        }
        return vitalsArrayList;
    }

    /**
     * Maps positions 1 to 3 to height, weight and head circumference. A stored zero becomes an
     * empty string, so zero and "no reading" look the same in the list. Any other index returns an
     * empty string.
     */
    private String getVitalValuePediatrician(int index, NutritionVitalsVO mNutritionVitalsVO) {
        String value = "";
        switch (index){
            case 1:
                value = (mNutritionVitalsVO.getHeight() != 0) ?
                                String.valueOf(mNutritionVitalsVO.getHeight()) : "";
                break;
            case 2:
                value = (mNutritionVitalsVO.getWeight() != 0) ?
                                String.valueOf(mNutritionVitalsVO.getWeight()) : "";
                break;
            case 3:
                value = (mNutritionVitalsVO.getHeadCircumference() != 0) ?
                                String.valueOf(mNutritionVitalsVO.getHeadCircumference()) : "";
                break;

        }
        return value;
    }

    /**
     * Maps positions 1 to 6 to height, weight, systolic and diastolic pressure, fasting sugar and
     * random sugar. Zero and unknown indexes give an empty string.
     */
    private String getVitalValueSailaja(int index, NutritionVitalsVO mNutritionVitalsVO) {
        String value = "";
        switch (index){
            case 1:
                value = (mNutritionVitalsVO.getHeight() != 0) ?
                String.valueOf(mNutritionVitalsVO.getHeight()) : "";
                break;
            case 2:
                value = (mNutritionVitalsVO.getWeight() != 0) ?
                        String.valueOf(mNutritionVitalsVO.getWeight()) : "";
                break;
            case 3:
                value = (mNutritionVitalsVO.getBPSystolic() != 0) ?
                        String.valueOf(mNutritionVitalsVO.getBPSystolic()) : "";
                break;
            case 4:
                value = (mNutritionVitalsVO.getBPDiostolic() != 0) ?
                        String.valueOf(mNutritionVitalsVO.getBPDiostolic()) : "";
                break;

            case 5:
                value = (mNutritionVitalsVO.getFastingBloodSugar() != 0) ?
                        String.valueOf(mNutritionVitalsVO.getFastingBloodSugar()) : "";
                break;

            case 6:
                value = (mNutritionVitalsVO.getRandomBloodSugar() != 0) ?
                        String.valueOf(mNutritionVitalsVO.getRandomBloodSugar()) : "";
                break;

        }
        return value;
    }

    /**
     * Maps positions 1 to 18 to the fields in the same order as the general key array. Numeric
     * fields of zero become an empty string, and others become their String.valueOf text. Sleep
     * time, wake-up time and ECG reading are strings, and TextUtils.isEmpty turns both null and
     * empty into an empty string.
     */
    private String getVitalValue(int index, NutritionVitalsVO mNutritionVitalsVO) {
        String value = "";

        switch (index){
            case 1:
                value = (mNutritionVitalsVO.getHeight() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getHeight()) : "";
                break;
            case 2:
                value = (mNutritionVitalsVO.getWeight() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getWeight()) : "";
                break;

            case 3:
                value = (mNutritionVitalsVO.getHeadCircumference() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getHeadCircumference()) : "";
                break;

            case 4:
                value = (mNutritionVitalsVO.getMetabolicAge() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getMetabolicAge()) : "";
                break;

            case 5:
                value = (mNutritionVitalsVO.getWaistCircumference() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getWaistCircumference()) : "";
                break;

            case 6:
                value = (mNutritionVitalsVO.getHipCircumference() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getHipCircumference()) : "";
                break;

            case 7:
                value = (mNutritionVitalsVO.getNeckCircumference() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getNeckCircumference()) : "";
                break;


            case 8:
                value = (!TextUtils.isEmpty(mNutritionVitalsVO.getSleepTime())) ?
                		mNutritionVitalsVO.getSleepTime() : "";
                break;


            case 9:
                value = (!TextUtils.isEmpty(mNutritionVitalsVO.getWakeUpTime())) ?
                		mNutritionVitalsVO.getWakeUpTime() : "";
                break;


            case 10:
                value = (mNutritionVitalsVO.getBPSystolic() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getBPSystolic()) : "";
                break;


            case 11:
                value = (mNutritionVitalsVO.getBPDiostolic() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getBPDiostolic()) : "";
                break;


            case 12:
                value = (mNutritionVitalsVO.getHeartRate() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getHeartRate()) : "";
                break;


            case 13:
                value = (mNutritionVitalsVO.getRespiratoryRate() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getRespiratoryRate()) : "";
                break;


            case 14:
                value = (mNutritionVitalsVO.getSPO2() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getSPO2()) : "";
                break;


            case 15:
                value = (mNutritionVitalsVO.getFastingBloodSugar() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getFastingBloodSugar()) : "";
                break;


            case 16:
                value = (mNutritionVitalsVO.getRandomBloodSugar() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getRandomBloodSugar()) : "";
                break;


            case 17:
                value = (mNutritionVitalsVO.getTemperature() != 0) ?
                		String.valueOf(mNutritionVitalsVO.getTemperature()) : "";
                break;


            case 18:
                value = (!TextUtils.isEmpty(mNutritionVitalsVO.getECGReading())) ?
                		mNutritionVitalsVO.getECGReading() : "";
                break;
        }
        return value;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row comes from the adapter, so it is the same object that the dialogs change in
        // place.
        VitalListVO vitalListVO = (VitalListVO) parent.getItemAtPosition(position);
        Log.d(getTag(), "on list item click " + position);
        // Every row built in this class is marked editable, so each tap opens an editor.
        if (vitalListVO.isEditable) {
            showDialog(position, vitalListVO);
        }
    }

    /**
     * Sleep and wake-up rows get an inline time picker dialog; every other row gets
     * MyDialogFragment, which finds its row by list position.
     */
    void showDialog(int position, final VitalListVO vitalListVO) {
        if (TextUtils.equals(vitalListVO.getShcema_key(), "sleepTime")
                || TextUtils.equals(vitalListVO.getShcema_key(), "wakeUpTime")) {
            final TimePicker timePicker = new TimePicker(getActivity());
            // The picker shows a 12-hour clock, but the chosen time is stored in 24-hour form. The
            // minute starts at zero and the hour at the picker's default.
            timePicker.setIs24HourView(false);
            timePicker.setCurrentMinute(0);

            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity())
                    .setTitle("Add Time")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Pattern "HH" prints hours 0 to 23. For example, 7:30 PM is saved as
                            // "19:30", and 12:05 AM as "00:05".
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            // Writes the formatted time into the row and flags it, so the submit
                            // button will send the update. Notifying redraws the list with the new
                            // value.
                            vitalListVO.setMeasure(sdf.format(calendar.getTime()));
                            vitalListVO.setNewValue(true);
                            ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
                            } })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling leaves the row and its flag unchanged.
                                Log.d("Picker", "Cancelled!");
                            }
                        })
                        .setView(timePicker);
                AlertDialog dialog = builder1.show();

        } else {
            // Removes any fragment already tagged "dialog" before adding the new one, so only one
            // value editor is on screen. The back stack entry lets the back key close it.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            newFragment = MyDialogFragment.newInstance(position);
            // Only the position is passed; the dialog reads the row itself from the static list's
            // adapter.
            newFragment.show(ft, "dialog");

        }
    }

    /**
     * Cross-fades between the loader and the list. Both views are first made visible so the fade
     * can run. The end listeners then set the final visibility, so the faded-out view stops taking
     * space and touches.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform short animation time is used for both fades so they finish together.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mNormalView.setVisibility(View.VISIBLE);
            mNormalView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mNormalView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mNormalView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the verify request, shows the loader and queues it. Any exception is only printed.
     */
    private void makeLoginRequest() throws Exception {

        try {
            StringRequest loginRequest = createLoginRequest(getActivity());
            showProgress(true);
            mRequestQueue.add(loginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a POST to the verify endpoint with the app headers and no form parameters. A reply
     * that parses as ResponseVO goes to loginResponseHandler; anything else ends in a
     * network-error toast.
     */
    private StringRequest createLoginRequest(final Context context) {
        Log.d("TypeVitalFragment","createLoginRequest");
        String szServerUrl = "https://www.clinic-app.example/patientNutritionWebservices/verifyLogin";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TypeVitalFragment","login response : " + response);
                // A reply that arrives after the user left the screen has no screen to update.
                if (!isAdded()) return;

                // A null body hides the loader and shows the network-error toast.
                if (response != null) {
                    Log.d("TypeVitalFragment","Got webservice response");

                    Gson gson = new Gson();
                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();
                    ResponseVO mResponseVO = null;
                    try {
                        Log.d("TypeVitalFragment","Parsing Response VO");
                        // A malformed body raises JsonParseException, which is logged and leaves
                        // mResponseVO null, leading to the hidden loader and toast below.
                        mResponseVO = gson.fromJson(response, objectType);
                    } catch (JsonParseException e) {
                        Log.e("TypeVitalFragment", "Exception Parsing Response VO : " + e.getMessage());
                    }

                    if (mResponseVO != null) {
                        Log.d("TypeVitalFragment","ResponseVO not null");
                        loginResponseHandler(getActivity(), mResponseVO);
                    } else {
                        showProgress(false);
                        AppUtil.showToast(context, getString(R.string.networkError));
                    }
                } else {
                    showProgress(false);
                    AppUtil.showToast(context, getString(R.string.networkError));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for transport failures and error statuses; the loader is
                // hidden and a generic network-error toast is shown.
                Log.d("TypeVitalFragment", "Json response : " + error.getMessage());
                if (!isAdded()) return;
                showProgress(false);
                AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The app's extra headers are merged onto Volley's default headers for this
                // request.
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };

        return mRequest;
    }

    /**
     * On code 0, saves the returned user with insertUsers, shows a toast, rebuilds the list, opens
     * HealthParameterActivity and finishes the host activity. Every other code, 501 included,
     * shows the network-error toast. The loader is hidden in both cases.
     */
    private void loginResponseHandler(Context context, ResponseVO mResponseVO) {
        switch ((int) mResponseVO.getCode()) {
            case 0: // Success

                Log.d("TypeVitalFragment", "Response Success!!");
                DatabaseHandler dh = DatabaseHandler.dbInit(context);

                dh.insertUsers(mResponseVO.getPatientUserVO());
                AppUtil.showToast(getActivity(), "Update success");
                onResume();
                startActivity(new Intent(getActivity(), HealthParameterActivity.class));
                getActivity().finish();
                break;

            case 501:
            default:

                AppUtil.showToast(context, context.getString(R.string.networkError));
                break;

        }
        showProgress(false);
    }

    /**
     * Packs every row, not just edited ones, into an insertion-ordered map of schema key to
     * measure. The map keeps the list's order in the JSON. The map is sent as a new record with id
     * 0, the current time, the patient role and the fitness-vitals type. When offline, nothing is
     * queued and a toast is shown.
     */
    private void updateNUtritionVitals() {

        LinkedHashMap<String, String> healthRecordMap=new LinkedHashMap<>();
        ArrayList<VitalListVO> currentVitalListVOs = ((VitalsListAdapter) mAdapter).getData();

        for(VitalListVO vitalListVO : currentVitalListVOs){

            // Keys are distinct within each key array, so each row gives one map entry. An empty
            // measure is sent as an empty string.
            healthRecordMap.put(vitalListVO.getShcema_key(),vitalListVO.getMeasure());
        }
        HealthRecordVO mHealthRecordVO = new HealthRecordVO();

        mHealthRecordVO.setStartDate(Calendar.getInstance().getTime());
        mHealthRecordVO.setHealthRecordMap(healthRecordMap);
        mHealthRecordVO.setRole(Constants.ROLE_PATIENT);
        mHealthRecordVO.setPatientId(AppUtil.getLoggedInPatientId(getActivity()));
        mHealthRecordVO.setRecordType(Constants.RECORD_TYPE_FITNESS_VITALS);
        mHealthRecordVO.setId(0L);

        String healthRecordJson = getHealthRecordJson(mHealthRecordVO);
        Log.d("TypeVitalFragment","healthRecordJson>"+healthRecordJson);
        if(AppUtil.isOnline(getActivity())) {
            showProgress(true);
            mRequestQueue.add(addNutritionVitalsRequest(healthRecordJson));
        }else{
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
        }

    }

    /**
     * Serializes the record with Gson using the date pattern "EEE MMM d HH:mm:ss Z yyyy", that is,
     * day name, month name, day, 24-hour time, zone offset and year.
     */
    private String getHealthRecordJson(HealthRecordVO healthRecordVO) {

        Gson gson = new Gson();
        gson = new GsonBuilder()
                .setDateFormat("EEE MMM d HH:mm:ss Z yyyy")
                .create();
        Type typeOfObjectVO = new TypeToken<HealthRecordVO>() {
        }.getType();

        String toSendJson = gson.toJson(healthRecordVO, typeOfObjectVO);
        return toSendJson;
    }

    /**
     * POSTs two form fields, "record" holding the JSON and "patientId", with the app headers. While
     * the screen is shown, any reply hides the loader and is handed to handleResponse. A transport
     * error only hides the loader and shows no message.
     */
    private StringRequest addNutritionVitalsRequest(final String healthRecordJson) {

        String szServerUrl = "https://www.clinic-app.example/webservices/addRecord";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("TypeVitalFragment", "Update response vitals : " + response);
                if (!isAdded()) return;
                showProgress(false);
                handleResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                showProgress(false);
            }
        })

                //adding parameters to request
        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("record", healthRecordJson);
                // The patient id is read again when Volley builds the body, not when the request
                // is created.
                params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getActivity())));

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
     * Parses the reply into a ResponseVO. Code 0 triggers the verify request when online, which
     * refreshes the stored user and leaves the screen. Codes -1, 501 and 500 show their own
     * toasts. Any other code, or a null or unparseable reply, shows nothing.
     */
    private void handleResponse(String response) {

        if(response != null) {
            ResponseVO mResponseVO = AppUtil.parseResponseVO(response, getActivity());
            if(mResponseVO != null){

                switch ((int) mResponseVO.getCode()) {

                    case 0:
                        if (AppUtil.isOnline(getActivity())) {
                            try {
                                // makeLoginRequest shows the loader again, which was hidden just
                                // before handleResponse ran.
                                makeLoginRequest();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtil.showToast(getActivity(), getString(R.string.networkError));
                        }
                        break;

                    case -1:
                        AppUtil.showToast(getActivity(), getString(R.string.responseFailureAddNutritionVitals));
                        break;

                    case 501:
                        AppUtil.showToast(getActivity(), getString(R.string.responseServerError));
                        break;

                    case 500:
                        AppUtil.showToast(getActivity(), getString(R.string.responseNotLoggedIn));
                        break;
                }
            }
        }
    }

    // Dialog for entering a single vital value
    public static class MyDialogFragment extends DialogFragment
    {

        /**
         * The row being edited, looked up in onCreateDialog. DialogFragment calls that method
         * before onCreateView, so this field is set by the time the view is built.
         */
        VitalListVO mVitalListVO;
        /**
         * Stores only the list position in the arguments, so the value survives when the fragment
         * is recreated.
         */
        static MyDialogFragment newInstance(int position)
        {

            MyDialogFragment f = new MyDialogFragment();

            // Supply the list position as an argument.
            Bundle args = new Bundle();
            args.putInt("position", position);
            f.setArguments(args);

            return f;
        }
        @Override
        public void onCreate(Bundle savedInstanceState)
        {

            super.onCreate(savedInstanceState);

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {

            Dialog dialog = super.onCreateDialog(savedInstanceState);

            // The position must still point at the same row in the static list's adapter. If the
            // list is rebuilt in between, a different row object is picked up.
            mVitalListVO = (VitalListVO) mListView.getAdapter().getItem(getArguments().getInt("position"));
            // Set the dialog title
            dialog.setTitle(mVitalListVO.getContent());

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {

            // Inflate the layout to use as dialog or embedded fragment
            View v       = inflater.inflate(R.layout.fragment_dialog_add_vitals, container, false);
            TextView tv = (TextView) v.findViewById(R.id.lbl_name);
            // The same label is used for the dialog title, the field caption and the hint.
            tv.setText("" + mVitalListVO.getContent());
            final EditText valueEditText    = (EditText) v.findViewById(R.id.txt_value);
            valueEditText.setHint(mVitalListVO.getContent());
            // Appending the current measure pre-fills the field and leaves the cursor at its end.
            // It comes before the input type, whose key filter would drop the "." of "80.0".
            valueEditText.append(mVitalListVO.getMeasure());
            if(Build.VERSION.SDK_INT >= 3) {
                setEditTextAttributes(valueEditText, mVitalListVO.getRecordSchemaAttributes());
            }
            Button button        = (Button) v.findViewById(R.id.add_vital_button);

            button.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Only changed text flags the row. Example: a measure of "70" left as "70"
                    // closes without a flag; typing "72" sets the flag and stores "72".
                    if(!TextUtils.equals(valueEditText.getText(), mVitalListVO.getMeasure()))
                    {
                        mVitalListVO.setNewValue(true);
                        mVitalListVO.setMeasure(valueEditText.getText().toString());
                        ((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
                    }
                    // The dialog closes whether or not the value changed.
                    getDialog().dismiss();
                }
            });

            return v;
        }
        /**
         * Picks a numeric keyboard from the attribute's regex description, trimmed and compared
         * case-insensitively. "Decimal" allows a decimal point and "Numeric" allows whole numbers.
         * Any other or empty description, or a key missing from the schema, leaves the layout's
         * own input type.
         */
        @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
        private void setEditTextAttributes (EditText editText, RecordSchemaAttributes mRecordSchemaAttributes)
        {

            if (mRecordSchemaAttributes != null && !TextUtils.isEmpty(mRecordSchemaAttributes.getRegExDescription())) {
                if ("Decimal".equalsIgnoreCase(mRecordSchemaAttributes.getRegExDescription().trim())) {
                    if (Build.VERSION.SDK_INT >= 3)
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else if ("Numeric".equalsIgnoreCase(mRecordSchemaAttributes.getRegExDescription().trim())) {
                    if (Build.VERSION.SDK_INT >= 3)
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        }
    }


}
