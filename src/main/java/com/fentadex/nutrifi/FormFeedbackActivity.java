/*
 * Feedback form with three star ratings and a submit button. The toolbar's back icon finishes the
 * screen, and the button runs validateFieldAndLaunchUpdate, which requires every rating, checks
 * connectivity, then thanks the user and closes the screen.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;

public class FormFeedbackActivity extends AppCompatActivity {
    private RatingBar ratingBar1, ratingBar2, ratingBar3;
    Button update_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_feedback_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
        update_button = (Button) findViewById(R.id.update_button);

        // These listeners do nothing; the ratings are read straight from the bars when the button
        // is pressed.
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        update_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                validateFieldAndLaunchUpdate();
            }

        });


    }

    /**
     * A rating of 0 is taken to mean unrated; each unrated bar adds its own toast, and any one of
     * them cancels the submit.
     */
    private void validateFieldAndLaunchUpdate() {
        boolean cancel = false;
        // Validate first ratingbar.
        if (ratingBar1.getRating() == 0.0f) {
            AppUtil.showToast(this, "Please rate your overall experience of the visit");
            cancel = true;
        }

        // Validate second ratingbar.
        if (ratingBar2.getRating() == 0.0f) {
            AppUtil.showToast(this, "Please rate your experience in taking an appointment here");
            cancel = true;
        }

        // Validate third ratingbar.
        if (ratingBar3.getRating() == 0.0f) {
            AppUtil.showToast(this, "How do you rate your experience with our staff ?");
            cancel = true;
        }


        // Proceed only if every rating was given
        if (!cancel) {
            // With all ratings given, an offline device gets a dialog and stays on the form so the
            // user can press again.
            if (!AppUtil.isOnline(getApplicationContext())) {
                AppUtil.showDialog(this, getString(R.string.noInternet));
            } else {

                // Only the first two ratings are written to the log; the screen then thanks the
                // user and closes.
                Log.d("FormOneActivity", "first name : " + ratingBar1.getRating() + ", last name : " + ratingBar2.getRating());
                AppUtil.showToast(this,"Thank you for taking the time to give your feedback. It will go a long way in improving our services");
                finish();

            }
        }
    }

}
