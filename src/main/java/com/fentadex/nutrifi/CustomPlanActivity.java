/*
 * A paged questionnaire of three-option questions: each picked answer is stored in a preferences
 * file under its question number, and the answers are then posted to a web service that builds a
 * plan. onCreate picks the question array by the profile's gender and gives it to the pager
 * adapter, which builds one page fragment per question with option texts from getOptions. The page
 * fragments write into the static prakritiAnswersPreferences that onCreate assigns, so the
 * activity must be created before any page handles a click. The right arrow on the last page
 * submits the answers with a Volley request, and a progress view replaces the pager until the
 * response or error arrives.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomPlanActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Name of the preferences file that holds the answers. The activity and its static page
     * fragments both use it through prakritiAnswersPreferences.
     */
    private static String USER_PRAKRITI_PROFILE = "User_answers";
    /**
     * Question texts for the current gender. The length is the page count, and the right arrow
     * uses it to spot the last page.
     */
    private String[] questionList;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Gender code from the patient profile. 1 selects the male question set and drawables and 2
     * the female drawables. Any other value falls to the female question set and leaves the
     * progress drawable unset.
     */
    private int gender;
    private ImageView humanBody;
    private RequestQueue mRequestQueue;
    /**
     * Read from the "Nutrition" preferences, with 0 when no id is stored. It is sent as patientId
     * in the request.
     */
    private long currentUserID;
    private PatientUserVO mPatientUserVO;

    /**
     * Static so the static fragment classes can write answers without a reference to the activity.
     * onCreate assigns it before the pager creates any page.
     */
    private static SharedPreferences prakritiAnswersPreferences;

    /**
     * Static layouts that showProgress swaps: the pager while answering, the progress layout while
     * a request is running.
     */
    private static RelativeLayout pagerLayout;
    private static LinearLayout mProgressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_plan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned before the adapter is set, because each page's click listeners write through
        // this field.
        prakritiAnswersPreferences = getSharedPreferences(USER_PRAKRITI_PROFILE, Context.MODE_PRIVATE);
        // Clearing on a fresh launch starts each questionnaire with no answers, so a submit only
        // carries answers picked in this session.
        if (savedInstanceState == null) {
            prakritiAnswersPreferences.edit().clear().apply();
        }

        // Requests go on the app-wide Volley queue, so a response can arrive after the user has
        // moved on from any page.
        mRequestQueue = AppVolley.getRequestQueue();

        SharedPreferences nutritionprefs = getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

        currentUserID = nutritionprefs.getLong("K_CURRENT_PATIENT_ID", 0);

        // The profile supplies the gender that selects both the question set and the body
        // drawables below.
        mPatientUserVO = AppUtil.getPatientProfile(getApplicationContext());

        gender = mPatientUserVO.getGender();

        Log.d("CustomPlanActivity", "Profile Gender : " + gender);
        mPager = (ViewPager) findViewById(R.id.pager);

        // The question array chosen here fixes the page count and the submit point. Entry i of it
        // pairs with option array i in getOptions.
        if (gender == 1) {
            questionList = getResources().getStringArray(R.array.male_custom_plan_questions);
        } else {
            questionList = getResources().getStringArray(R.array.female_custom_plan_questions);
        }
        // The application context lets the adapter load option arrays. The adapter's count is the
        // length of questionList.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), questionList, getApplicationContext());
        mPager.setAdapter(mPagerAdapter);

        humanBody = (ImageView) findViewById(R.id.human_body);

        // Both arrows route to this activity's onClick, which either moves the pager or submits.
        findViewById(R.id.custom_plan_left_arrow).setOnClickListener(this);
        findViewById(R.id.custom_plan_right_arrow).setOnClickListener(this);

        pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        mProgressLayout = (LinearLayout) findViewById(R.id.human_body_progress_ll);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.human_body_progress);
        // Indeterminate mode with a gender-specific drawable as the waiting animation. For gender
        // codes other than 1 or 2 the default indeterminate drawable remains.
        progressBar.setIndeterminate(true);


        if (gender == 1) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.male_human_body_progress));
        } else if (gender == 2) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.female_human_body_progress));
        }

        // The body image is updated when the scroll state changes, reading the page the pager is
        // on then. Only certain page indices change the image; other pages keep the last image
        // set. Example: for gender 1, moving from page 4 to page 5 shows the 25 image, and moving
        // on to page 6 leaves it in place.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("CustomPlanActivity", "Current page  : " + mPager.getCurrentItem());
                if (gender == 1) {
                    // Gender 1 changes the image at pages 0, 5, 10, 15 and 19.
                    switch (mPager.getCurrentItem()) {
                        case 0:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_white));
                            break;
                        case 5:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_25));
                            break;
                        case 10:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_50));
                            break;
                        case 15:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_75));
                            break;
                        case 19:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_100));
                            break;
                    }
                } else if (gender == 2) {
                    // Gender 2 changes the image at pages 0, 5, 10, 15 and 20.
                    switch (mPager.getCurrentItem()) {
                        case 0:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_f_white));
                            break;
                        case 5:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_f_25));
                            break;
                        case 10:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_f_50));
                            break;
                        case 15:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_f_75));
                            break;
                        case 20:
                            humanBody.setImageDrawable(getResources().getDrawable(R.drawable.ic_humanbody_f_100));
                            break;
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The left arrow steps back one page, and ViewPager clamps a request below 0 to page 0.
        // The right arrow advances, except on the last page, where it submits instead. Example:
        // with 20 questions, the current index 19 plus 1 equals 20, so the answers are submitted.
        switch (view.getId()) {
            case R.id.custom_plan_left_arrow:
                mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
                break;
            case R.id.custom_plan_right_arrow:
                if (mPager.getCurrentItem() + 1 == questionList.length) {
                    getValuesAndCreateCustomPlan();
                    // Returning here keeps the pager from being asked to move past its last page.
                    return;
                }
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                break;
        }

    }

    /**
     * Submits every answer stored so far, keyed by question number, so unanswered questions are
     * simply absent from the map. With no answers at all it shows a toast and sends nothing.
     */
    private void getValuesAndCreateCustomPlan() {
        Log.d("SubmitScreenFragment", "Prakriti values : \n" + prakritiAnswersPreferences.getAll());
        Map<String, ?> prakritiAns = prakritiAnswersPreferences.getAll();
        Log.e("prakritiAns",""+prakritiAns);
        if(prakritiAns.size()>0) {
            // Progress is shown before the request is queued. Both the response and the error
            // listener hide it again.
            showProgress(true);
            mRequestQueue.add(customPlanRequest(currentUserID, prakritiAns));
        }else {
            AppUtil.showToast(getApplicationContext(), "Please answer few questions");
        }

    }

    /**
     * Back steps through the pages one at a time and leaves the activity only from page 0.
     * Example: on page 3, three presses reach page 0 and a fourth closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Builds a form POST whose anonymous subclass supplies the parameters and headers. A response
     * parsed to code 0 saves the returned user, reports success and finishes with RESULT_OK. Code
     * 1410 shows the server's own message in a dialog, and other codes show a generic error
     * dialog. A null or unparsable body, or a Volley error, gives a network-error toast.
     */
    private StringRequest customPlanRequest(final long patientId, final Map<String, ?> prakritiAns) {

        String url = "https://api.nutrition.example/patientNutritionWebservices/getPrakritiCompliantPlan";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CustomPlanActivity", "customPlanRequest response : " + response);
                if (response != null) {
                    Gson gson = AppUtil.getGson();
                    // The TypeToken gives Gson the target type for ResponseVO.
                    Type objectType = new TypeToken<ResponseVO>() {
                    }.getType();
                    ResponseVO mResponseVO = null;
                    // A parse failure is only logged, which leaves mResponseVO null. The null
                    // check below then treats it as a network error.
                    try {
                        mResponseVO = gson.fromJson(response, objectType);
                    } catch (JsonParseException e) {
                        Log.e("CustomPlanActivity", "Exception Parsing Response VO : " + e.getMessage());
                    }

                    if (mResponseVO != null) {
                        switch ((int) mResponseVO.getCode()) {
                            case 0:
                                DatabaseHandler dh = DatabaseHandler.dbInit(getApplicationContext());
                                // The user record returned by the server is written to the local
                                // database, presumably so other screens read the new plan from
                                // there.
                                dh.insertUsers(mResponseVO.getPatientUserVO());
                                AppUtil.showToast(getApplicationContext(), getString(R.string.create_plan_success_msg));
                                // Lets a caller that started this activity for a result see that a
                                // plan was created.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1410:
                                AppUtil.showDialog(CustomPlanActivity.this, mResponseVO.getResponse());
                                break;
                            default:
                                AppUtil.showDialog(CustomPlanActivity.this, getString(R.string.Exception));
                                break;
                        }
                    } else {
                        AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                    }
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
                // Runs after every response branch, restoring the pager whenever the activity has
                // not finished.
                showProgress(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers failures where Volley gives no usable response. Progress is hidden here
                // too, so the user can retry.
                Log.d("CustomPlanActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("patientId", "" + patientId);
                params.put("prakritiDoshaMap", "" + new JSONObject(prakritiAns));
                params.put("orgId", "36");
                Log.d("CustomPlanActivity", "custom plan params : " + params);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // App-specific headers are added to Volley's base headers for every call of this
                // request.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        return stringRequest;
    }

    /**
     * Cross-fades the progress layout and the pager layout, so only one of them is left visible.
     * Example with show true: the progress layout fades to alpha 1 and stays visible, while the
     * pager fades to 0 and is then set to GONE.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Made visible before fading so a layout left GONE by an earlier call can be seen
            // while fading in. The end listener sets the final visibility.
            mProgressLayout.setVisibility(View.VISIBLE);
            mProgressLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            pagerLayout.setVisibility(View.VISIBLE);
            pagerLayout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pagerLayout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            pagerLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A page with a single button. A click on that button only logs the answers stored so far; the
     * status views are looked up in onViewCreated.
     */
    public static class SubmitScreenFragment extends Fragment implements View.OnClickListener {

        private Button uploadButton;
        private LinearLayout loginStatus;
        private TextView loginStatusMessage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.submit_custom_plan_fragment, container, false);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            loginStatus = (LinearLayout) view.findViewById(R.id.login_status);
            loginStatusMessage = (TextView) view.findViewById(R.id.login_status_message);

            uploadButton = (Button) view.findViewById(R.id.sign_in_button);
            // The fragment handles its own button through onClick below.
            uploadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sign_in_button:
                    Log.d("SubmitScreenFragment", "Prakriti values : \n" + prakritiAnswersPreferences.getAll());
                    break;
            }
        }
    }

    /**
     * One question page with three options. newInstance puts the question number and texts in the
     * arguments so they survive when the state pager adapter recreates the fragment. A click on a
     * checked option stores that option's letter under the question number. Checked-change
     * listeners uncheck the other two options, so each page shows a single choice.
     */
    public static class ScreenSlidePageFragment extends Fragment {

        private RadioButton radioButton1, radioButton2, radioButton3;
        private TextView headingCustomPlanQuestion;

        public static ScreenSlidePageFragment newInstance(int questionId, String question, String option1, String option2, String option3) {
            ScreenSlidePageFragment screenSlidePageFragment = new ScreenSlidePageFragment();

            Bundle bundle = new Bundle();
            // Stored as a string because it is used directly as the preferences key.
            bundle.putString("questionId", String.valueOf(questionId));
            bundle.putString("question", question);
            bundle.putString("option1", option1);
            bundle.putString("option2", option2);
            bundle.putString("option3", option3);

            screenSlidePageFragment.setArguments(bundle);
            return screenSlidePageFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.custom_plan_question, container, false);
            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            headingCustomPlanQuestion = (TextView) view.findViewById(R.id.heading_custom_plan_question);

            radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
            radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
            radioButton3 = (RadioButton) view.findViewById(R.id.radioButton3);

            // All texts come from the arguments, never from fields, so a fragment recreated from
            // saved state shows the same question.
            headingCustomPlanQuestion.setText(getArguments().getString("question"));

            radioButton1.setText(getArguments().getString("option1"));
            radioButton2.setText(getArguments().getString("option2"));
            radioButton3.setText(getArguments().getString("option3"));

            // Each option writes to the same key, so a later pick on this page overwrites the
            // earlier one. Example: on question 3, tapping option 1 then option 3 leaves key "3"
            // holding "k".
            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioButton1.isChecked()) {
                        prakritiAnswersPreferences.edit().putString(getArguments().getString("questionId"), "v").apply();
                    }
                }
            });

            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioButton2.isChecked()) {
                        prakritiAnswersPreferences.edit().putString(getArguments().getString("questionId"), "p").apply();
                    }
                }
            });

            radioButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioButton3.isChecked()) {
                        prakritiAnswersPreferences.edit().putString(getArguments().getString("questionId"), "k").apply();
                    }
                }
            });

            // Unchecking the other two fires their listeners with isChecked false, and those do
            // nothing, so the listeners never loop.
            radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton2.setChecked(false);
                        radioButton3.setChecked(false);
                    }
                }
            });

            radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton1.setChecked(false);
                        radioButton3.setChecked(false);
                    }
                }
            });

            radioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        radioButton2.setChecked(false);
                        radioButton1.setChecked(false);
                    }
                }
            });

        }
    }

    /**
     * Supplies one page per question. The page at position p shows question p+1 with the option
     * texts from getOptions(p).
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        Context mContext;
        String[] listQuestions;

        public ScreenSlidePagerAdapter(FragmentManager fm, String[] listQuestions, Context mContext) {
            super(fm);
            this.listQuestions = listQuestions;
            this.mContext = mContext;
        }

        @Override
        public Fragment getItem(int position) {
            // Options are loaded before the branch, so any position getItem is given must also be
            // valid for getOptions.
            String[] options = getOptions(position);
            Fragment fragment;
            Log.d("Position check", "position  : " + position);
            // getCount returns listQuestions.length, so the pager requests positions 0 to
            // length-1.
            if (position == listQuestions.length) {
                fragment = new SubmitScreenFragment();
            } else {
                // Question ids start at 1, so position 0 is stored under key "1". Example:
                // position 0 shows questionList[0] with the three age options.
                fragment = ScreenSlidePageFragment.newInstance(position + 1, listQuestions[position],
                        options[0], options[1], options[2]);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per question. The last page is index length-1, which is where the right
            // arrow submits.
            return listQuestions.length;
        }

        /**
         * Maps a page index to the string array holding that page's option texts, for indices 0 to
         * 20. Any other index returns a fresh array of three null entries. The caller reads
         * entries 0 to 2, so each array must hold at least three strings.
         */
        private String[] getOptions(int pos) {
            String[] options = new String[3];

            switch (pos) {
                case 0:
                    options = mContext.getResources().getStringArray(R.array.age);
                    break;
                case 1:
                    options = mContext.getResources().getStringArray(R.array.body_frame);
                    break;
                case 2:
                    options = mContext.getResources().getStringArray(R.array.hair_type);
                    break;
                case 3:
                    options = mContext.getResources().getStringArray(R.array.hair_color);
                    break;
                case 4:
                    options = mContext.getResources().getStringArray(R.array.shap_of_face);
                    break;
                case 5:
                    options = mContext.getResources().getStringArray(R.array.eyes);
                    break;
                case 6:
                    options = mContext.getResources().getStringArray(R.array.complexion);
                    break;
                case 7:
                    // Indices 8 to 20 continue in the fixed question order, so the array at index
                    // i must describe question i of the chosen gender's question set.
                    options = mContext.getResources().getStringArray(R.array.skin_texture);
                    break;
                case 8:
                    options = mContext.getResources().getStringArray(R.array.weight_gain_pattern);
                    break;
                case 9:
                    options = mContext.getResources().getStringArray(R.array.sleep_pattern);
                    break;
                case 10:
                    options = mContext.getResources().getStringArray(R.array.appetite);
                    break;
                case 11:
                    options = mContext.getResources().getStringArray(R.array.taste_preference);
                    break;
                case 12:
                    options = mContext.getResources().getStringArray(R.array.physical_activity);
                    break;
                case 13:
                    options = mContext.getResources().getStringArray(R.array.bowel_movement);
                    break;
                case 14:
                    options = mContext.getResources().getStringArray(R.array.thirst);
                    break;
                case 15:
                    options = mContext.getResources().getStringArray(R.array.mind);
                    break;
                case 16:
                    options = mContext.getResources().getStringArray(R.array.emotional_temprament);
                    break;
                case 17:
                    options = mContext.getResources().getStringArray(R.array.memory);
                    break;
                case 18:
                    options = mContext.getResources().getStringArray(R.array.working_style);
                    break;
                case 19:
                    options = mContext.getResources().getStringArray(R.array.given_a_situation);
                    break;
                case 20:
                    options = mContext.getResources().getStringArray(R.array.menstrual_cycle);
                    break;
            }
            return options;
        }
    }
}
