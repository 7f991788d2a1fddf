/*
 * Builds its SearchMedicineFragment from the launch extras on first creation only, places it in
 * med_search_container, and closes when the action bar's up button is pressed.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.view.MenuItem;

import com.fentadex.abhilashmudumala.R;

/**
 * Hosts SearchMedicineFragment. Opened for result with the extras "query" and "patientID"; it
 * returns RESULT_OK once a medicine has been added.
 */
public class SearchMedicineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_medicine);
        // getSupportActionBar returns null when the theme supplies no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            String query = extras != null ? extras.getString("query", "") : "";
            // Missing extras give an empty query and patient id 0.
            long patientID = extras != null ? extras.getLong("patientID") : 0;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.med_search_container, SearchMedicineFragment.newInstance(query, patientID))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
