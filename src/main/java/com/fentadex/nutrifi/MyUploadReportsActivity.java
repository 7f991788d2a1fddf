/*
 * Each onResume fetches the file collections of the currently selected patient with a GET carrying
 * the app's headers, and showReports rebuilds the list from the reply. The list and its click
 * handler share the same reports list, so a tapped position always maps to the report drawn there.
 * A network error leaves the previous list in place and shows a toast.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.fentadex.nutrifi.vo.PatientFileCollectionVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reports and prescriptions the patient uploaded, newest first as the server lists them.
 * Tapping one opens ReportPrescriptionDetailsActivity (thumbnail, file, comments).
 */
public class MyUploadReportsActivity extends AppCompatActivity {
    private ListView lvReports;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_my_upload_reports);
        setTitle(R.string.title_upload_reports);
        lvReports = (ListView) findViewById(R.id.reports_list);
        tvEmpty = (TextView) findViewById(R.id.reports_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list each time the screen comes
        // back, such as after returning from a report's details.
        getReports();
    }

    private void getReports() {
        // The patient id goes in the query string; the GET sends no body.
        String url = "https://www.health-records.example/patientWebservices/getPatientFileCollections?patientId="
                + AppUtil.getCurrentSelectedPatientId(getApplicationContext());
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply gives null from Gson, which becomes an empty list so the empty
                // label shows.
                List<PatientFileCollectionVO> reports = new Gson().fromJson(response,
                        new TypeToken<List<PatientFileCollectionVO>>() {
                        }.getType());
                showReports(reports == null ? new ArrayList<PatientFileCollectionVO>() : reports);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MyUploadReportsActivity", "reports: " + error);
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // AppUtil.addHeadersForApp adds the app's headers to the request's default header
                // map.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        AppVolley.getRequestQueue().add(request);
    }

    private void showReports(final List<PatientFileCollectionVO> reports) {
        tvEmpty.setVisibility(reports.isEmpty() ? View.VISIBLE : View.GONE);
        // One formatter serves the whole list rather than one per row; its month names follow the
        // device locale.
        final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        lvReports.setAdapter(new ArrayAdapter<PatientFileCollectionVO>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, reports) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // ArrayAdapter first fills text1 from the item's toString, and the title then
                // overwrites it.
                View row = super.getView(position, convertView, parent);
                PatientFileCollectionVO report = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(report.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(report.getUploadedDate() == null
                        ? null : format.format(report.getUploadedDate()));
                return row;
            }
        });
        lvReports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // reports is the same list given to the adapter, so the position picks the tapped
                // report.
                PatientFileCollectionVO report = reports.get(position);
                Intent intent = new Intent(MyUploadReportsActivity.this, ReportPrescriptionDetailsActivity.class);
                intent.putExtra("id", report.getId());
                intent.putExtra("file_id", report.getFileId());
                intent.putExtra("content_type", report.getContentType());
                startActivity(intent);
            }
        });
    }
}
