package com.fentadex.nutrifi;

import android.os.Bundle;
import android.view.MenuItem;

import com.fentadex.abhilashmudumala.R;

/**
 * Hosts AddMedicineFragment, which reads this activity's extras "param1" (the chosen
 * MedicineSearchListVO as JSON, optional) and "param2" (the patient id), and this layout's
 * android.R.id.empty ("no intake times yet").
 */
public class AddMedicineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medicine);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.med_add_container, new AddMedicineFragment())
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
