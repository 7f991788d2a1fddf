/*
 * Fills the about screen once in onCreate. The name comes from resources and the version line from
 * the package manager's record of this app, and the action bar's up arrow closes the screen.
 */
package com.fentadex.nutrifi;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;

/**
 * Shows the app's name and its version (the package's versionName).
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        // Looking up this app's own package should succeed; if it throws, the stack trace is
        // printed and the version view keeps whatever the layout gives it.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
