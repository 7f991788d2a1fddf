/*
 * Adds TypeVitalFragment into vital_container, under the TAG_FRAGMENT_ADD_NUTRITION_VITALS tag, on
 * first creation only, and closes the screen from the action bar's home button.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.view.MenuItem;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.fragments.TypeVitalFragment;
import com.fentadex.nutrifi.util.Constants;

/**
 * The vitals screen: hosts TypeVitalFragment, which lists the patient's stored vitals, edits them
 * and submits them as one FitnessVitals record.
 */
public class HealthParameterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_parameter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A restored activity gets its fragment back from the fragment manager, so it is added
        // only when there is no saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.vital_container, new TypeVitalFragment(), Constants.TAG_FRAGMENT_ADD_NUTRITION_VITALS)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes, returning to whatever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
