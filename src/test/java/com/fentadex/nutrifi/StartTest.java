/*
 * Checks where the launcher sends the user. Each test builds the splash activity under
 * Robolectric, advances the main looper two seconds and reads the intent that the splash started.
 * With no stored patient id, the next screen is the sign-in activity with its email field and
 * button visible. With a patient id in the "Nutrition" preferences, it is
 * TodayPrescriptionActivity.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fentadex.abhilashmudumala.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent screenAfterSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash must finish and start its next screen within these two seconds of looper
        // time, or the isFinishing assertion below fails and no intent is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherReachesTheSignInScreenWhenNobodyIsSignedIn() {
        Intent next = screenAfterSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void launcherReachesTheDashboardWhenAUserIsStored() {
        // A stored K_CURRENT_PATIENT_ID is what these tests treat as a signed-in user; commit
        // writes it before the splash is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Nutrition", Context.MODE_PRIVATE).edit()
                .putLong("K_CURRENT_PATIENT_ID", 101).commit();
        assertEquals(TodayPrescriptionActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
    }
}
