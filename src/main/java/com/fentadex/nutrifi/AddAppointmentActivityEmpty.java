/*
 * Shows a doctor's practice locations, a web booking button and a confirm dialog that calls a
 * toll-free number. onCreate binds the views, wires the listeners, then calls
 * getPracticeLocationsList, which sends a GET with the profile id through VolleyRequester with
 * this activity as its listener. The reply arrives in onTaskFinished, which matches the request
 * path, parses the body with Gson into UserPracticeLocation objects and hands them to the
 * RecyclerView, or hides the locations card when the body is null or empty. The path string is the
 * only link between request and handler, so both places must change together.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.UserPracticeLocationsAdapter;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.UserPracticeLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements TaskListner so the activity can pass itself to VolleyRequester and receive replies in
 * onTaskFinished.
 */
public class AddAppointmentActivityEmpty extends AppCompatActivity implements TaskListner {

    private RecyclerView recyclerView;
    TextView text_name, text_age_gender, textcall;
    CircularImageView doctor_img;
    /**
     * Container for the location list; its visibility is set only in onTaskFinished, shown for a
     * non-empty reply and gone otherwise.
     */
    LinearLayout locations_card_view;
    Button btnbookweb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appointment_empty);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_upload_appointnment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow simply finishes this activity, returning to the screen beneath it in the
        // back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // No adapter is set here; one is attached only when the location reply arrives, so the
        // list stays empty until then.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        text_age_gender = (TextView) findViewById(R.id.text_age_gender);
        text_name = (TextView) findViewById(R.id.text_name);
        textcall = (TextView) findViewById(R.id.textcall);
        btnbookweb = (Button) findViewById(R.id.btnbookweb);
        doctor_img = (CircularImageView) findViewById(R.id.doctor_img);
        locations_card_view = (LinearLayout) findViewById(R.id.locations_card_view);
        btnbookweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the booking link from resources to whichever app handles ACTION_VIEW for
                // that URI.
                Intent intent = new
                        Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.appointments_link)));
                startActivity(intent);
            }
        });

        textcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toll-free resource string is both shown in the dialog and dialed.
                AlertDialog.Builder alert = new AlertDialog.Builder(AddAppointmentActivityEmpty.this);
                alert.setTitle(R.string.dialog_msg_call).setMessage(getString(R.string.toll_free_no)).
                        setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If CALL_PHONE has not been granted, pressing OK asks for it and
                                // the dialog stays open.
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    // ACTION_CALL places the call directly without the dialer,
                                    // which is why CALL_PHONE must be granted first; after a grant
                                    // the user presses OK again to call.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.toll_free_no)));
                                    startActivity(callIntent);
                                    dialog.dismiss();
                                } else ActivityCompat.requestPermissions(AddAppointmentActivityEmpty.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            }
                        });
                // Cancel only closes the dialog; no call or permission request is made.
                alert.setNegativeButton((String) getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });

        // Started last, after every view is bound, since the reply handler writes to recyclerView
        // and locations_card_view.
        getPracticeLocationsList();
    }

    private void getPracticeLocationsList() {
        HashMap<String, String> params = new HashMap<>();
        // The profile id comes from a string resource, so the locations listed belong to the
        // single profile configured there.
        params.put("profileId", getString(R.string.doc_profile_id));

        Log.d("AddAppointmentActivityEmpty" , "getUserPracticeLocation params=" + params);
        VolleyRequester volleyRequester = new VolleyRequester(this);
        // This path must equal the case label in onTaskFinished; request code 0 is passed along
        // but the handler never looks at it.
        volleyRequester.StringRequester("/rest/userPracticeLocation/list",
                Request.Method.GET, params, 0);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onTaskFinished(String methodName, String response, int requestCode) {

        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + response);

        // Replies are routed by methodName alone; any path other than the location list is
        // ignored.
        switch (methodName) {
            case "/rest/userPracticeLocation/list":
                android.util.Log.d("AddAppointmentActivityEmpty" , "getUserPracticeLocation response\n" + response);
                // A null or zero-length body hides the whole locations card instead of showing an
                // empty list.
                if (response != null && response.length() != 0) {
                    locations_card_view.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    // The TypeToken carries the full generic list type, which a plain class
                    // literal cannot express because of erasure; the body is expected to be a JSON
                    // array.
                    ArrayList<UserPracticeLocation> mUserPracticeLocations = gson.fromJson(response, new TypeToken<ArrayList<UserPracticeLocation>>(){}.getType());
                    android.util.Log.d("AddAppointmentActivityEmpty" , "getUserPracticeLocation size=" + mUserPracticeLocations.size());
                    // Each reply builds a fresh adapter, replacing any list shown before.
                    recyclerView.setAdapter(new UserPracticeLocationsAdapter(AddAppointmentActivityEmpty.this,mUserPracticeLocations,
                            new UserPracticeLocationsAdapter.OnItemClickListener() {
                            }));
                } else {
                    locations_card_view.setVisibility(View.GONE);

                }
                break;
        }
    }
}
