/*
 * Shown when sign-in answers 207: the account has no profile yet. The user gives first and last
 * name, gender and date of birth, which are saved for the "username" handed over by the login
 * screen; then the screen closes with RESULT_OK and the user signs in again.
 */
package com.fentadex.nutrifi;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.ResponseVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProfileRegistrationActivity extends BaseActivity {

    private EditText mFirstNameView;
    private EditText mLastNameView;
    private RadioGroup mGenderGroup;
    private TextView mDateOfBirthView;
    /**
     * Null until the user picks a date; attemptSave refuses to send while it is null, and once set
     * the picker reopens on it.
     */
    private Calendar mDateOfBirth;
    /**
     * Taken from the "username" extra and sent unchanged; it is null if the extra is missing.
     */
    private String mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_registration);

        mUserName = getIntent().getStringExtra("username");

        mFirstNameView = (EditText) findViewById(R.id.first_name);
        mLastNameView = (EditText) findViewById(R.id.last_name);
        mGenderGroup = (RadioGroup) findViewById(R.id.gender_group);
        mDateOfBirthView = (TextView) findViewById(R.id.date_of_birth);

        mDateOfBirthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDateOfBirth();
            }
        });
        findViewById(R.id.profile_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSave();
            }
        });
    }

    private void pickDateOfBirth() {
        // The first opening shows today; later openings start at the date already chosen.
        Calendar shown = mDateOfBirth != null ? mDateOfBirth : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A fresh Calendar keeps the current time of day; only year, month (zero based, as
                // the picker gives it) and day are set, and those are all that formatDate prints.
                mDateOfBirth = Calendar.getInstance();
                mDateOfBirth.set(year, month, dayOfMonth);
                mDateOfBirthView.setText(formatDate(mDateOfBirth));
                mDateOfBirthView.setError(null);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // Future dates can't be picked, because the maximum is the moment the dialog opens.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * The pattern dd/MM/yyyy with a fixed English locale keeps the output independent of the
     * device locale; the same string is both shown to the user and sent to the server.
     */
    private String formatDate(Calendar date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date.getTime());
    }

    /**
     * Checks run in order and stop at the first failure: first name, gender, date of birth, then
     * connectivity. The last name may be empty. Only the first name field gets an error here; the
     * date view's error is cleared when a date is picked.
     */
    private void attemptSave() {
        mFirstNameView.setError(null);
        String firstName = mFirstNameView.getText().toString().trim();
        String lastName = mLastNameView.getText().toString().trim();

        if (TextUtils.isEmpty(firstName)) {
            mFirstNameView.setError(getString(R.string.account_error_field_required));
            mFirstNameView.requestFocus();
        } else if (mGenderGroup.getCheckedRadioButtonId() == -1) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_error_gender));
        } else if (mDateOfBirth == null) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_error_date_of_birth));
        } else if (!AppUtil.isOnline(getApplicationContext())) {
            AppUtil.showToast(getApplicationContext(), getString(R.string.account_no_internet));
        } else {
            // Gender codes as in PatientUserVO: 1 male, 2 female.
            String gender = mGenderGroup.getCheckedRadioButtonId() == R.id.gender_male ? "1" : "2";
            // The server receives as dateOfBirth exactly the formatted string the user sees.
            sendProfile(firstName, lastName, gender, formatDate(mDateOfBirth));
        }
    }

    private void sendProfile(String firstName, String lastName, String gender, String dateOfBirth) {
        Map<String, String> params = new HashMap<>();
        params.put("username", mUserName);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("gender", gender);
        params.put("dateOfBirth", dateOfBirth);
        // Sent through AccountRequest under the method name "updateProfile"; the reply arrives in
        // onReply.
        AccountRequest.send(this, "updateProfile", params, true, new AccountRequest.ReplyHandler() {
            @Override
            public void onReply(ResponseVO mResponseVO) {
                // Code 0 means the profile was saved, and RESULT_OK tells the caller to sign in
                // again. Any other code leaves the form open and shows the server's message text.
                if (mResponseVO.getCode() == 0) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.account_profile_saved));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtil.showToast(getApplicationContext(), mResponseVO.getResponse());
                }
            }
        });
    }
}
