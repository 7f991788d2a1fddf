package com.fentadex.nutrifi;

import android.support.v7.app.AppCompatActivity;

import com.fentadex.nutrifi.upshot.ScreenActivities;

public class BaseActivity extends AppCompatActivity {
    private boolean activityRequested;

    /** Asks once when the screen is opened, not again when it comes back from the library's own screen. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!activityRequested) {
            activityRequested = true;
            ScreenActivities.requestFor(this, getClass().getSimpleName());
        }
    }
}
