package com.fentadex.nutrifi;

import android.os.Bundle;

import com.fentadex.abhilashmudumala.R;

/**
 * The food search as a screen of its own, started for a result by MealTimeActivity with the extras
 * param1 (query), param2 (time plan id), param3 (day plan id) and param4 (plan id). Its
 * SearchFoodFragment sets this activity's result (foodVO, noOfServings, servingSizeId) and
 * finishes it once a food and serving are chosen.
 */
public class SearchFoodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.food_search_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SearchFoodFragment.newInstance(extras.getString("param1"),
                            extras.getString("param2"), extras.getString("param3"), extras.getLong("param4")))
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
