/*
 * Shows the members of one organisation as a list of doctors and offers one-tap call, email and
 * map actions for a single contact. onCreate builds the views, wires the three contact buttons to
 * onClick and sends a GET for the member list through VolleyRequester, passing itself as the
 * TaskListner. The reply arrives later in onTaskFinished, which parses the JSON array and either
 * hands it to DoctorsAdapter or shows the empty-state text. The call, email and map targets all
 * come from string resources, not from the fetched list.
 */
package com.fentadex.nutrifi;

import android.Manifest;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.adapters.DoctorsAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DoctorsListActivity extends AppCompatActivity implements View.OnClickListener, TaskListner {

    private RecyclerView recyclerView;
    /**
     * Empty-state label: onTaskFinished hides it when members arrive and shows it when the parsed
     * list is empty.
     */
    TextView text_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fentadex_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home and
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        text_status = (TextView) findViewById(R.id.text_status);

        findViewById(R.id.profile_call).setOnClickListener(this);
        findViewById(R.id.profile_message).setOnClickListener(this);
        findViewById(R.id.profile_location).setOnClickListener(this);

        // The organisation id comes from a string resource, so the list is always fetched for the
        // one organisation configured in resources.
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", this.getResources().getString(R.string.doc_org_id));

        VolleyRequester mVolleyRequester = new VolleyRequester(this);
        // onTaskFinished switches on this same path, so the string must match its case label
        // exactly; the final 0 is the request type, which onTaskFinished receives but does not
        // read.
        mVolleyRequester.StringRequester("/webservices/getOrgMemberList", Request.Method.GET, params, 0);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_call:
                // The confirmation dialog is built only when CALL_PHONE is already granted;
                // without it the tap asks for the permission.
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED))
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_msg_call)
                            .setMessage(getString(R.string.doc_paytm_number))
                            .setPositiveButton(getString(R.string.alert_dialog_ok),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // ACTION_CALL places the call directly instead of
                                            // opening the dialer, so it needs CALL_PHONE; the
                                            // permission is checked again because it can be
                                            // revoked while the dialog is open, and if the check
                                            // fails the dialog simply stays open.
                                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.doc_paytm_number))));
                                                dialog.dismiss();
                                            }
                                        }

                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                else ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                break;
            case R.id.profile_message:
                // Opens an email draft to the single configured address with an empty subject.
                composeEmail(new String[]{getString(R.string.doc_email)},"");
                break;
            case R.id.profile_location:
                // The location string is parsed into a URI as it stands, so its scheme decides
                // which app handles the view intent.
                final Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.doc_location)));
                startActivity(mapIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Starts an email composer prefilled with the given recipients and subject, via composeEmail's
     * SENDTO intent.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // If no app can handle the mailto intent the method returns silently instead of letting
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    @Override
    public void onTaskFinished(String methodName, String response,
                               int requestType) {

        Log.e("methodName", "" + methodName);
        Log.e("response", "--->" + response);

        // Replies are routed by request path; any other path falls through to default and is
        // ignored.
        switch (methodName) {


            case "/webservices/getOrgMemberList":

                Log.d("DoctorsListActivity", "my getOrgMemberList response : " + response);

                // A null response is treated as a network failure and leaves the list and the
                // status label as they were.
                if (response != null) {
                    // The reply must be a JSON array of members: Gson fills an OrgMembersVO[] and
                    // Arrays.asList wraps it as a fixed-size list backed by that array.
                    OrgMembersVO[] orgMembersVOArray = null;
                    try {
                        orgMembersVOArray = new Gson().fromJson(response, OrgMembersVO[].class);
                    } catch (JsonParseException e) {
                        Log.e("DoctorsListActivity", "getOrgMemberList parse error", e);
                    }
                    List<OrgMembersVO> orgMembersVOList = orgMembersVOArray != null ? Arrays.asList(orgMembersVOArray) : null;
                    // For example an empty array [] gives size 0 and shows text_status, while a
                    // one-member array hides it and installs a new DoctorsAdapter.
                    if(orgMembersVOList!=null && orgMembersVOList.size()>0) {

                        Log.d("DoctorsListActivity", "getOrgMemberList postsList : " + orgMembersVOList.size());
                        text_status.setVisibility(View.GONE);
                        recyclerView.setAdapter(new DoctorsAdapter(this, orgMembersVOList));
                    }
                    else {
                        text_status.setVisibility(View.VISIBLE);
                    }

                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
                }
                break;

            default:
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing returns to the previous screen, and setting retValue to true marks the
                // up press as handled so the superclass never sees it.
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }
}
