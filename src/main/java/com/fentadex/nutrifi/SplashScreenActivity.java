/*
 * Shows the splash layout for 1.5 seconds and then opens today's prescription screen if a patient
 * id is stored in the "Nutrition" preferences, or the login screen if not. It finishes itself so
 * Back does not return to it. The delayed runnable is posted once in onCreate and removed in
 * onDestroy.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fentadex.abhilashmudumala.R;

public class SplashScreenActivity extends BaseActivity {

    private static final long SPLASH_TIME_MS = 1500;
    private final Handler mHandler = new Handler();
    private final Runnable mOpenNextScreen = new Runnable() {
        @Override
        public void run() {
            // LoginActivity's saveUserDetails stores the signed-in patient; logging out clears it.
            boolean signedIn = getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0) != 0;
            startActivity(new Intent(SplashScreenActivity.this, signedIn ? TodayPrescriptionActivity.class : LoginActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(mOpenNextScreen, SPLASH_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a splash closed within 1.5 seconds from still
        // opening the next screen.
        mHandler.removeCallbacks(mOpenNextScreen);
        super.onDestroy();
    }
}
