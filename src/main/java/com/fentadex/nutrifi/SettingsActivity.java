package com.fentadex.nutrifi;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;

import com.fentadex.abhilashmudumala.R;

/**
 * The reminder settings, kept in the default preferences where NotificationService reads the alert
 * keys (notifications_new_message, _ringtone, _vibrate) and NutritionUpdateService the switch of
 * each reminder type. Only the reminder types the build schedules are shown: brushing and medicine
 * in a dentist build (R.bool.is_dentist), every other type otherwise.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_settings);
            PreferenceCategory reminders = (PreferenceCategory) findPreference("reminders");
            String[] notScheduled = getResources().getBoolean(R.bool.is_dentist)
                    ? new String[]{"notifications_food", "notifications_exercise", "notifications_water",
                    "notifications_affirmations", "notifications_challenges"}
                    : new String[]{"notifications_brush"};
            for (String key : notScheduled) {
                reminders.removePreference(findPreference(key));
            }
        }
    }
}
