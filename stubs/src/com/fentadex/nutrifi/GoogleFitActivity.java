// Stand-in for the app's Google Fit screen (drawer item "Google Fit"), which needs the Google Fit
// service and its play-services-fitness library; neither is in this build, so the screen says so.
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;

public class GoogleFitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scr_title_google_fit);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.scr_google_fit_unavailable);
        setContentView(message);
    }
}
