/*
 * Collects a patient's profile and visit details on a form, prefilled from stored profile data,
 * and on a valid submission while online sets a preference flag, closes the screen and two minutes
 * later posts a notification that opens the video screen. onCreate binds the views and prefills
 * them, then onClick sends the submit button to validation and the gender button to a chooser
 * dialog. The genderType field links prefill, dialog and validation: 0 blocks submission, while 1
 * and 2 come from the stored profile or the dialog. validateFieldAndLaunchUpdate hands off to
 * showNotification through a delayed Handler.
 */
package com.fentadex.nutrifi;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.UserInfoVO;

public class FormOneActivity extends AppCompatActivity implements
        OnClickListener {
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText age_edit;
    private EditText edit_height;
    private EditText edit_weight;
    private EditText edit_reason;
    private EditText edit_insurance;
    private Button genderButton;
    private Button submitButton;
    /**
     * Gender code read by validation: 0 means none chosen, 1 is male and 2 is female as set by the
     * dialog. If the stored profile holds 0, the button still reads male but submission stays
     * blocked until the user picks from the dialog.
     */
    private int genderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_add_vital_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setTitle("Profile Registration");
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Data fields
        firstNameEditText = (EditText) findViewById(R.id.first_name);
        lastNameEditText = (EditText) findViewById(R.id.last_name);
        genderButton = (Button) findViewById(R.id.gender_button);
        age_edit = (EditText) findViewById(R.id.age_edit);
        edit_height = (EditText) findViewById(R.id.edit_height);
        edit_weight = (EditText) findViewById(R.id.edit_weight);
        edit_reason = (EditText) findViewById(R.id.edit_reason);
        edit_insurance = (EditText) findViewById(R.id.edit_insurance);
        submitButton = (Button) findViewById(R.id.update_button);

        // get profile info
        try {
            UserInfoVO mUserInfoVO = AppUtil
                    .getProfileDetailsFromDB(getApplicationContext());

            Log.d("FormOneActivity", "NAME=" + mUserInfoVO.getFirstName());
            firstNameEditText.setText(mUserInfoVO.getFirstName());
            lastNameEditText.setText(mUserInfoVO.getLastName());
            // The age field is derived from the stored date of birth by AppUtil.convertToAge
            // rather than stored directly.
            age_edit.setText(AppUtil.convertToAge(
                    mUserInfoVO.getDateOfBirth(), this));
            genderButton
                    .setText((mUserInfoVO.getGender() == 2) ? getString(R.string.female)
                            : getString(R.string.male));
            // Insurance is always cleared, so the required-field check below forces the user to
            // enter it on every visit.
            edit_insurance.setText("");
            genderType = mUserInfoVO.getGender();

            // Prefilled fields are shown in bold
            firstNameEditText.setTypeface(null, Typeface.BOLD);
            lastNameEditText.setTypeface(null, Typeface.BOLD);
            age_edit.setTypeface(null, Typeface.BOLD);
            genderButton.setTypeface(null, Typeface.BOLD);
            edit_insurance.setTypeface(null, Typeface.BOLD);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached after the try block so both buttons work even when prefill fails.
        genderButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.update_button:
                validateFieldAndLaunchUpdate();
                break;
            case R.id.gender_button: {
                // The stored gender is kept while the dialog is open. If the dialog is dismissed
                // without a choice, genderType keeps the value that matches the button text.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Gender:");

                String[] types = {getString(R.string.text_male),
                        getString(R.string.text_female)};

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The index matches the order of the types array: 0 is the male entry and
                        // maps to code 1, and 1 is the female entry and maps to code 2.
                        switch (which) {
                            case 0:
                                genderButton
                                        .setText(getString(R.string.text_male));
                                genderType = 1;
                                break;

                            case 1:
                                genderButton
                                        .setText(getString(R.string.text_female));
                                genderType = 2;
                                break;
                        }
                    }

                });

                builder.show();

            }
            break;

            default:
                break;
        }

    }

    /**
     * <p>
     * Validates the form fields and, when online, confirms the submission
     * and schedules a reminder notification.
     * </p>
     */
    private void validateFieldAndLaunchUpdate() {

        // Reset errors.
        firstNameEditText.setError(null);
        lastNameEditText.setError(null);

        String firstname;
        String lastName;

        // Read the entered values.
        firstname = firstNameEditText.getText().toString();
        lastName = lastNameEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(firstname)) {
            firstNameEditText.setError(getString(R.string.error_field_required));
            focusView = firstNameEditText;
            cancel = true;
        } else if (firstname.length() < 3 || firstname.length() > 25) {
            firstNameEditText
                    .setError("Select length between 3-25 words");
            focusView = firstNameEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(lastName)) {
            lastNameEditText.setError(getString(R.string.error_field_required));
            focusView = lastNameEditText;
            cancel = true;
        } else if (lastName.length() < 1 || lastName.length() > 25) {
            lastNameEditText
                    .setError("Select length between 1-25 words");
            focusView = lastNameEditText;
            cancel = true;
        }
        // Gender has no error icon, so a toast reports it instead, and the button receives focus
        // unless a later check fails.
        if (genderType == 0) {
            focusView = genderButton;
            cancel = true;
            AppUtil.showToast(getApplicationContext(),
                    "Please select a gender type.");
        }

        // These checks trim first, so input made only of spaces counts as empty; the name checks
        // above do not trim, so a name of three spaces passes.
        if (age_edit.getText().toString().trim().length() == 0) {
            age_edit.setError("Please enter your age");
            focusView = age_edit;
            cancel = true;
        }

        if (edit_insurance.getText().toString().trim().length() == 0) {
            edit_insurance.setError("Please enter insurance");
            focusView = edit_insurance;
            cancel = true;
        }

        if (edit_height.getText().toString().trim().length() == 0) {
            edit_height.setError("Please enter your height");
            focusView = edit_height;
            cancel = true;
        }

        if (edit_weight.getText().toString().trim().length() == 0) {
            edit_weight.setError("Please enter your weight");
            focusView = edit_weight;
            cancel = true;
        }

        if (edit_reason.getText().toString().trim().length() == 0) {
            edit_reason.setError("Please enter reason for today's visit");
            focusView = edit_reason;
            cancel = true;
        }
        if (cancel) {
            // error in additional info
            focusView.requestFocus();

        } else {

            // When offline nothing is saved or scheduled, and the form stays open with its entries
            // after the dialog.
            if (AppUtil.isOnline(getApplicationContext())) {
                Log.d("FormOneActivity", "first name : " + firstname
                        + ", last name : " + lastName);
                Log.d("FormOneActivity", "Gender type : " + genderType
                        + ", age : " + age_edit.getText().toString()
                        + "\n mobile : " + edit_reason.getText());

                AppUtil.showToast(this, "Thank you for submitting your data, Nursing staff will review your inputs and revert if required");
                // commit writes the flag synchronously, so it is stored before finish closes the
                // screen.
                SharedPreferences mPrefs = getSharedPreferences("Nutrition", MODE_PRIVATE);
                mPrefs.edit().putBoolean("Geofence_Notif_Status", true)
                        .commit();
                finish();

                // Show the reminder notification two minutes after submission
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("hiii", "hiiii");
                        showNotification("Watch this health byte before you see the doctor");
                    }
                }, 120000);



            } else {
                AppUtil.showDialog(this, getString(R.string.noInternet));
            }

        }

    }

    /**
     * Builds and posts a high-priority notification with the given text; tapping it opens
     * YouTubeActivity and dismisses the notification because of setAutoCancel.
     */
    public void showNotification(String text) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, YouTubeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing YouTubeActivity in the task is brought
        // forward, with the activities above it cleared, instead of stacking a new copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras rather than creating another one.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.profile_pic).setLargeIcon(bm)
                .setContentTitle("Welcome to Medicine Associates").setContentText(text)
                .setContentIntent(pendingNotificationIntent)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true)
                .build();
        // The fixed id 2 means a later call replaces the earlier notification instead of adding a
        // second one.
        notificationManager.notify(2, notification);
    }

}
