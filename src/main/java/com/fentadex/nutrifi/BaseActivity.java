package com.fentadex.nutrifi;

import android.support.v7.app.AppCompatActivity;

import com.fentadex.nutrifi.upshot.ScreenActivities;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ScreenActivities.requestFor(this, getClass().getSimpleName());
    }
}
