/*
 * Draws one vital sign of the logged-in patient as a line graph against age in days. onCreate
 * reads the vital's key into type, builds three plot threads and queues a Volley GET for the
 * patient's FitnessVitals records. The response listener drops records that lack a start date or a
 * numeric reading for that key, sorts the rest by start date, and turns each into a point of (days
 * since the profile's date of birth, reading). Weight, height and headCircumference points go into
 * their own arrays and reach plotPoints through a thread that posts to the UI thread; the other
 * keys fill dataPoints_actual and are plotted at once, except sleepTime and wakeUpTime, which draw
 * nothing. The fields type and y_axis_max are shared between the listener and plotPoints, so both
 * must be set before a plot runs.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.HealthRecordCollection;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.google.gson.reflect.TypeToken;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * State is kept in fields because the request answers after onCreate returns, and the plot threads
 * read it later still.
 */
public class GraphViewActivity extends AppCompatActivity {

    /**
     * Filled by the response listener, each sized to the filtered record count; dataPoints_actual
     * serves every key except weight, height and headCircumference, which each have their own
     * array.
     */
    DataPoint dataPoints_actual[],dataPoints_weight_actual[],dataPoints_heigth_actual[],dataPoints_headcf_actual[];

    GraphView line_graph;
    /**
     * Read when a plot thread runs, not when it is built, so a thread plots whichever key is
     * current at that moment; it stays "" when the intent has no "type" extra.
     */
    String type= "";
    /**
     * Top of the y axis for plotPoints; each branch of the response listener sets it, for example
     * 100 for weight, and it is 0 until then.
     */
    int y_axis_max=0;

    /**
     * A Java Thread may be started only once, so each of these serves one start; all three run the
     * same code and pick their array from type, not from which thread runs.
     */
    Thread backgroundw,backgroundh,backgroundnc;

    /**
     * Shows the graph of the vital named by the extras "type" (schema key) and "type_name" (its
     * label) and requests the patient's records to plot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_view);
        line_graph = (GraphView) findViewById(R.id.vital_line_graph);
        // Without the extra, type keeps "", which equals none of the keys the response listener
        // tests.
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        String typeName = getIntent().getStringExtra("type_name");
        setTitle(typeName);
        ((TextView) findViewById(R.id.vital_graph_title)).setText(typeName);

        // Built before the request is queued so that they exist whenever the response arrives.
        backgroundw = createPlotThread();
        backgroundh = createPlotThread();
        backgroundnc = createPlotThread();

        // Volley performs the GET off the main thread and by default calls the listeners on the
        // main thread, so the fields are written there.
        AppVolley.getRequestQueue().add(getHealthRecordCollection(this));
    }

    /**
     * A thread that plots the points of the current type (weight, height or headCircumference) on
     * the UI thread, with the same axes as the other types.
     */
    private Thread createPlotThread() {
        // The thread's only work is to post plotting to the UI thread, since GraphView, like any
        // Android view, must be changed on that thread.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Picked when the Runnable runs; any type other than weight or height
                        // falls through to dataPoints_headcf_actual.
                        plotPoints(type.equals("weight") ? dataPoints_weight_actual
                                : type.equals("height") ? dataPoints_heigth_actual : dataPoints_headcf_actual);
                    }
                });
            }
        });
    }

    /** Plots the points on the graph: five years of age on the x axis, 0 to y_axis_max on the y axis. */
    private void plotPoints(DataPoint[] points) {
        // The x range is fixed at 0 to 1825 days, five years of 365 days, so a reading taken on
        // day 730 lies under the label 2; points beyond day 1825 fall outside the view.
        line_graph.getViewport().setXAxisBoundsManual(true);
        line_graph.getViewport().setMinX(0);
        line_graph.getViewport().setMaxX(1825);

        // The y range is fixed to 0..y_axis_max, so this must run after the listener has set
        // y_axis_max for the current key.
        line_graph.getViewport().setYAxisBoundsManual(true);
        line_graph.getViewport().setMinY(0d);
        line_graph.getViewport().setMaxY(y_axis_max);
        line_graph.getViewport().setScrollable(false);

        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(line_graph);
        // The six labels are spread evenly over the 0..1825 range, one every 365 days, so they
        // read as years of age while the data stays in days.
        staticLabelsFormatter.setHorizontalLabels(new String[]{"0", "1", "2", "3", "4", "5"});

        line_graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        // The series is built from the points in sorted order. GraphView
        // expects x values in ascending order, which the date sort provides when birth
        // date is fixed.
        LineGraphSeries<DataPoint> line_series_width_actual = new LineGraphSeries<DataPoint>(points);

        // addSeries adds to whatever series the graph already holds; nothing in this class removes
        // an earlier one.
        line_graph.addSeries(line_series_width_actual);
        line_series_width_actual.setColor(Color.BLUE);

        // A dot of radius 5 marks each reading on top of the joining line.
        line_series_width_actual.setDrawDataPoints(true);
        line_series_width_actual.setDataPointsRadius(5f);
    }

    // Fetches the patient's health record collection, sorts the entries by start date,
    // fills the data points for the selected record type and plots them on the graph.
    private StringRequest getHealthRecordCollection(final Context context) {

        Log.d("GraphViewActivity", "getHealthRecordCollection");

        // The query carries the logged-in patient's id, the FitnessVitals record type and the
        // values max=20 and offset=0.
        String szServerUrl = "https://api.example/healthRecordCollection/get?patientId=" + AppUtil.getLoggedInPatientId(GraphViewActivity.this)+"&recordType=FitnessVitals&max=20&offset=0";
        Log.d("GraphViewActivity", "szServerUrl - " + szServerUrl);


        // The success listener parses and plots, the error listener only reports, and the
        // anonymous subclass at the end supplies the request headers.
        StringRequest mRequest = new StringRequest(Request.Method.GET, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("GraphViewActivity", "getHealthRecordCollection response : " + response);
                // A null body is reported with the same network-error toast as a failed request.
                if(response != null) {

                    Type collectionType = new TypeToken<Collection<HealthRecordCollection>>() {}.getType();
                    // The TypeToken keeps the element type that erasure would drop, so Gson builds
                    // HealthRecordCollection objects rather than plain maps.
                    List<HealthRecordCollection> healthRecordCollectionList = AppUtil.getGson().fromJson(response, collectionType);

                    Log.d("GraphViewActivity", "healthRecordCollectionList size : " + healthRecordCollectionList.size());

                    // Records without a start date have no place on the age axis, and records
                    // without a number for this vital have no reading to plot.
                    for (int k = healthRecordCollectionList.size() - 1; k >= 0; k--) {
                        // Walking from the end means remove(k) shifts only entries already
                        // checked; with three records, removing index 1 moves index 2 into a slot
                        // the loop has passed, so none is skipped.
                        if (healthRecordCollectionList.get(k).getStartDate() == null
                                || !hasReading(healthRecordCollectionList.get(k).getHealthRecord(), type)) {
                            healthRecordCollectionList.remove(k);
                        }
                    }

                    // Every x value is measured from the same date of birth, so ordering by start
                    // date also orders the points by ascending days, which the line needs to join
                    // them in time order.
                    Collections.sort(healthRecordCollectionList, new Comparator<HealthRecordCollection>() {
                        @Override public int compare(HealthRecordCollection p1, HealthRecordCollection p2) {
                            if(p1.getStartDate() != null && p2.getStartDate() != null) {
                                return p1.getStartDate().compareTo(p2.getStartDate());
                            }
                            // Treats a pair as equal when either date is null; the filter above
                            // has already removed such records.
                            return 0;
                        }
                    });

                    // The date of birth comes from the locally stored profile, not from the
                    // response, and every point's day count is taken from it.
                    UserInfoVO mUserInfoVO = AppUtil.getProfileDetailsFromDB(context);

                    // All four arrays are reallocated on each response with one slot per kept
                    // record; an empty list gives empty arrays and so an empty line.
                    dataPoints_weight_actual = new DataPoint[healthRecordCollectionList.size()];
                    dataPoints_heigth_actual = new DataPoint[healthRecordCollectionList.size()];
                    dataPoints_headcf_actual = new DataPoint[healthRecordCollectionList.size()];
                    dataPoints_actual = new DataPoint[healthRecordCollectionList.size()];

                    Log.e("healthRecordCollectionList", healthRecordCollectionList.size()+"");

                    // Shared by the loop of whichever branch runs.
                    int i;

                    // Weight, height and headCircumference only fill their own array and hand off
                    // to their thread. They return before the plotPoints call below, which runs
                    // only for the types in the else branch.
                    if(type.equals("weight")){
                        // Weight uses a 0..100 y axis; its points are drawn by backgroundw once
                        // the loop has filled every slot.
                        y_axis_max = 100;
                        Log.e("type 1",type);
                        for (i = 0; i < healthRecordCollectionList.size(); i++) {
                            // Day count since birth; a record taken 36 hours after birth gives 1,
                            // as getTimeForVaccine truncates.
                            int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                            double weight = 0;
                            try {
                                // A value that cannot be cast or parsed leaves the reading at 0
                                // rather than stopping the loop; records here already passed
                                // hasReading, so it normally parses.
                                weight = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("weight"));
                            }catch (Exception e){}

                            Log.e("days--->",days+" , "+weight);
                            // Slot i follows the sorted list, so the array stays in ascending day
                            // order.
                            dataPoints_weight_actual[i] = new DataPoint(days,  weight);

                    }
                        Log.e("dataPoints_weight_actual", dataPoints_weight_actual.length+"");
                        // Starting the thread hands plotting to it; this branch ends without
                        // reaching the plotPoints call at the bottom.
                        backgroundw.start();
                    }
                    else if(type.equals("height")) {
                        // Height uses a 0..200 y axis and fills dataPoints_heigth_actual the same
                        // way as weight.
                        y_axis_max = 200;
                        Log.e("type 2",type);
                        for (i = 0; i < healthRecordCollectionList.size(); i++) {
                            int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double height = 0;
                            try {
                                height = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("height"));
                            }catch (Exception e){}
                                Log.e("days--->",days+" , "+height);
                                dataPoints_heigth_actual[i] = new DataPoint(days,  height);

                        }
                        Log.e("dataPoints_weight_actual", dataPoints_weight_actual.length+"");
                        // Height is drawn by backgroundh, which picks dataPoints_heigth_actual
                        // because type is "height".
                        backgroundh.start();
                    }
                    else if(type.equals("headCircumference")) {
                        // headCircumference uses a 0..65 y axis and is drawn by backgroundnc.
                        y_axis_max = 65;
                        Log.e("type 3",type);
                        for (i = 0; i < healthRecordCollectionList.size(); i++) {
                            int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                            double headCircumference = 0;
                            try{

                                headCircumference = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("headCircumference"));
                            }catch (Exception e){}


                            Log.e("days--->",days+" , "+headCircumference);
                            dataPoints_headcf_actual[i] = new DataPoint(days, headCircumference);

                        }
                        Log.e("dataPoints_headcf_actual", dataPoints_headcf_actual.length+"");
                        // backgroundnc picks dataPoints_headcf_actual because type is neither
                        // weight nor height.
                        backgroundnc.start();
                    }
                    else {
                        Log.e("type 0",type);

                        // Each key in this chain sets its own y-axis top and fills
                        // dataPoints_actual as the weight branch does, reading the value stored
                        // under the same key; the tops run from 40 here to 500 for ECGReading.
                        if(type.equals("neckCircumference")) {
                            y_axis_max = 40;

                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double neckCircumference = 0;

                                try {

                                    neckCircumference = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("neckCircumference"));
                                }catch (Exception e){}

                                Log.e("days--->", days + " , " + neckCircumference);
                                // Indexes match the sorted list, so the shared array keeps the
                                // points in ascending day order for plotPoints.
                                dataPoints_actual[i] = new DataPoint(days, neckCircumference);

                            }
                        }else if(type.equals("metabolicAge")) {
                            // metabolicAge, like weight, uses a 0..100 y axis.
                            y_axis_max = 100;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double metabolicAge = 0;
                                try {
                                    metabolicAge = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("metabolicAge"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + metabolicAge);
                                dataPoints_actual[i] = new DataPoint(days, metabolicAge);

                            }
                        }else if(type.equals("waistCircumference")) {
                            y_axis_max = 100;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());


                                double waistCircumference = 0;
                                try {
                                    waistCircumference = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("waistCircumference"));
                                }catch (Exception e){}

                                Log.e("days--->", days + " , " + waistCircumference);
                                dataPoints_actual[i] = new DataPoint(days, waistCircumference);

                            }
                        }else if(type.equals("hipCircumference")) {
                            y_axis_max = 200;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double hipCircumference = 0;
                                try {
                                    hipCircumference = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("hipCircumference"));
                                }catch (Exception e){}

                                Log.e("days--->", days + " , " + hipCircumference);
                                dataPoints_actual[i] = new DataPoint(days, hipCircumference);

                            }
                        }else if(type.equals("BPSystolic")) {
                            // BPSystolic and BPDiostolic use separate tops, 180 and 120, so each
                            // reading fills most of its own graph.
                            y_axis_max = 180;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());


                                double BPSystolic = 0;
                                try {
                                    BPSystolic = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("BPSystolic"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + BPSystolic);
                                dataPoints_actual[i] = new DataPoint(days, BPSystolic);

                            }
                        }else if(type.equals("BPDiostolic")) {
                            y_axis_max = 120;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double BPDiostolic  = 0;
                                try {
                                    BPDiostolic = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("BPDiostolic"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + BPDiostolic);
                                dataPoints_actual[i] = new DataPoint(days, BPDiostolic);

                            }
                        }else if(type.equals("heartRate")) {
                            y_axis_max = 200;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double heartRate = 0;
                                try {
                                    heartRate = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("heartRate"));
                                }catch (Exception e){}

                                Log.e("days--->", days + " , " + heartRate);
                                dataPoints_actual[i] = new DataPoint(days, heartRate);

                            }
                        }else if(type.equals("respiratoryRate")) {
                            y_axis_max = 40;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double respiratoryRate = 0;
                                try {
                                respiratoryRate = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("respiratoryRate"));
                                }catch (Exception e){}

                                Log.e("days--->", days + " , " + respiratoryRate);
                                dataPoints_actual[i] = new DataPoint(days, respiratoryRate);

                            }
                        }else if(type.equals("SPO2")) {
                            y_axis_max = 100;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double SPO2 = 0;
                                try {
                                SPO2 = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("SPO2"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + SPO2);
                                dataPoints_actual[i] = new DataPoint(days, SPO2);

                            }
                        }else if(type.equals("fastingBloodSugar")) {
                            y_axis_max = 130;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double fastingBloodSugar = 0;
                                try {
                                fastingBloodSugar = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("fastingBloodSugar"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + fastingBloodSugar);
                                dataPoints_actual[i] = new DataPoint(days, fastingBloodSugar);

                            }
                        }else if(type.equals("randomBloodSugar")) {
                            y_axis_max = 300;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double randomBloodSugar = 0;
                                try {
                                randomBloodSugar = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("randomBloodSugar"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + randomBloodSugar);
                                dataPoints_actual[i] = new DataPoint(days, randomBloodSugar);

                            }
                        }else if(type.equals("temperature")) {
                            y_axis_max = 105;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double temperature = 0;
                                try {
                                temperature = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("temperature"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + temperature);
                                dataPoints_actual[i] = new DataPoint(days, temperature);

                            }
                        }else if(type.equals("ECGReading")) {
                            // ECGReading has the widest y axis, 0..500.
                            y_axis_max = 500;
                            for (i = 0; i < healthRecordCollectionList.size(); i++) {
                                int days = getTimeForVaccine(mUserInfoVO.getDateOfBirth(), healthRecordCollectionList.get(i).getStartDate());

                                double ECGReading = 0;
                                try {
                                ECGReading = Double.parseDouble((String) healthRecordCollectionList.get(i).getHealthRecord().get("ECGReading"));
                                }catch (Exception e){}


                                Log.e("days--->", days + " , " + ECGReading);
                                dataPoints_actual[i] = new DataPoint(days, ECGReading);

                            }
                        }else if(type.equals("sleepTime") || type.equals("wakeUpTime")){
                            // sleepTime and wakeUpTime leave before plotPoints, so their graph
                            // stays empty.
                            return;
                        }



                        // create lines and set data to lines


                    plotPoints(dataPoints_actual);

                }
                }else {
                    // Runs inside the activity, so getString resolves the same message the error
                    // listener builds from context.
                    AppUtil.showToast(context, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error.getMessage() may be null, in which case the log line shows the text
                // "null".
                Log.d("GraphViewActivity", "getHealthRecordCollection error response : " + error.getMessage());
                AppUtil.showToast(context, context.getResources().getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The app's headers are added to the ones Volley supplies by default and go with
                // the request.
                return AppUtil.addHeadersForApp(GraphViewActivity.this, super.getHeaders());
            }
        };

        return mRequest;
    }

    // Whether the record holds a number under the key; a missing key or text that is no number
    // is no reading.
    private static boolean hasReading(Map<String, String> healthRecord, String key) {
        // parseDouble throws NullPointerException for a missing key and NumberFormatException for
        // text that is no number, and a null map throws too; every case is caught and counts as no
        // reading.
        try {
            // The parsed value is discarded; only whether parsing succeeds matters, so "NaN" and
            // text with surrounding spaces pass, as parseDouble accepts both.
            Double.parseDouble(healthRecord.get(key));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Whole days from the first date to the second.
    private int getTimeForVaccine(Date dob, Date vaccine_due_date){
        // The millisecond difference is a long divided by 86,400,000, which fits an int; division
        // truncates toward zero, so 36 hours gives 1 and a date 12 hours before birth gives 0,
        // while one two days earlier gives -2.
        int days = (int) ((vaccine_due_date.getTime() - dob.getTime())/(1000*60*60*24));
        Log.d("days-->", days+"");

        return days;
    }
}
