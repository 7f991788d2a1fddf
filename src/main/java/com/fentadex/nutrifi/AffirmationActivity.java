package com.fentadex.nutrifi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fentadex.abhilashmudumala.R;

/**
 * Screen that only shows a fixed layout and closes from the up arrow.
 */
public class AffirmationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirmation);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu and keeps the
        // toolbar free of items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
