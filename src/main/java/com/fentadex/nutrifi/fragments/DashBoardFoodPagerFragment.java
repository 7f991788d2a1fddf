/*
 * Shows one meal slot of one day as a checklist that merges the diet plan's foods with the foods
 * the diary says were eaten. onResume starts PagerDataAsync, which reads plan and diary rows from
 * DatabaseHandler off the main thread using keys from the arguments bundle, merges them, and gives
 * the list to DashBoardDietListAdapter. Ticking or unticking a row sets the servings taken, writes
 * a diary record to the local table, sends a local broadcast and records analytics events.
 * showProgress swaps between the loader and the list while loading.
 */
package com.fentadex.nutrifi.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.upshot.UpshotEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodGroupVO;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DashBoardFoodPagerFragment extends ListFragment {
    private View mLoaderStatusView;
    private View mListView;
    private RequestQueue mRequestQueue;
    /**
     * Arguments bundle read for patientId, date, day, timeConsumed, planId and timePlanId by both
     * the loader task and the diary writer.
     */
    private Bundle mBundle;
    private DashBoardDietListAdapter mAdapter;
    /**
     * Rebuilt on every onResume, so each return to the fragment reloads the list from the
     * database.
     */
    private PagerDataAsync pagerDataAsync;
    private long currentUserID;
    /**
     * Obtained once in onCreate and used by the background task in doInBackground.
     */
    private DatabaseHandler dh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            mBundle = getArguments();

        dh = DatabaseHandler.dbInit(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dashboard_diet_fragment_layout, container, false);
        Log.d("DashBoardFoodPagerFragment", "onCreateView");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = getListView();
        // Both views must be set here before showProgress runs; PagerDataAsync is started in
        // onResume, which comes after onViewCreated.
        mLoaderStatusView = view.findViewById(R.id.loading_status);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("DashBoardFoodPagerFragment", "onResume");
        mRequestQueue = AppVolley.getRequestQueue();
        currentUserID = getActivity().getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0);
        pagerDataAsync = new PagerDataAsync();
        pagerDataAsync.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no adapter
        // is built once getActivity() no longer has an activity.
        if (pagerDataAsync != null)
            pagerDataAsync.cancel(true);
    }

    //Async Task to get the food Information
    private class PagerDataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null if loading throws, and onPostExecute then leaves the loader showing.
         */
        ArrayList<TimeFoodVO> timeFoodVOs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loader is visible during the
            // database reads.
            showProgress(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Plan rows for the patient, date, day and meal time; the diary rows below are
                // matched against these by food id.
                ArrayList<TimeFoodVO> planTimeFoodVOs = dh.getTimePlan(mBundle.getLong("patientId"), mBundle.getString("date"), mBundle.getString("day"), mBundle.getString("timeConsumed"));
                ArrayList<NutritionDiaryVO> diaryList = dh.getNutritionDiary(mBundle.getLong("patientId"), "" + mBundle.getLong("planId"), "" + mBundle.getString("timePlanId"), mBundle.getString("date"));
                timeFoodVOs = addExtraFoodTaken(planTimeFoodVOs, diaryList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (timeFoodVOs != null) {
                mAdapter = new DashBoardDietListAdapter(getActivity(), timeFoodVOs);
                setListAdapter(mAdapter);
                showProgress(false);
            }
        }

        /**
         * Returns the plan rows (all marked advised) followed by one non-advised row for each
         * diary entry whose food id matches no plan row. For example, with plan foods 5 and 7 and
         * diary entries for food 7 (2 servings) and food 9 (1 serving), the result is 5, 7 with 2
         * servings taken, and a new row for food 9 with 1 serving planned and taken.
         */
        private ArrayList<TimeFoodVO> addExtraFoodTaken(ArrayList<TimeFoodVO> timeFoodVOs, ArrayList<NutritionDiaryVO> diaryList) {
            ArrayList<TimeFoodVO> foodVOs;
            foodVOs = new ArrayList<>();

            for (TimeFoodVO timeFoodVO : timeFoodVOs) {
                timeFoodVO.setAdvisedFood(true);
                // The same objects are added, so setting servings taken on a plan row below also
                // changes the row in the returned list.
                foodVOs.add(timeFoodVO);
            }

            for (NutritionDiaryVO nutritionDiaryVO : diaryList) {
                boolean check = true;
                // Ends up as the meal time of the last plan row, or stays empty when the plan has
                // no rows, and is copied to any extra row.
                String timeConsumed = "";
                for (TimeFoodVO timeFoodVO : timeFoodVOs) {
                    timeConsumed = timeFoodVO.getTimeConsumed();
                    // No break: if several plan rows share the food id, each one takes the diary
                    // servings.
                    if (timeFoodVO.getFood().getFoodId() == nutritionDiaryVO.getFoodId()) {
                        check = false;
                        timeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                    }
                }
                if (check) {
                    TimeFoodVO newTimeFoodVO = new TimeFoodVO();
                    newTimeFoodVO.setAdvisedFood(false);
                    newTimeFoodVO.setNoOfServings(nutritionDiaryVO.getNoOfServings());
                    newTimeFoodVO.setFoodGroupId(nutritionDiaryVO.getFoodGroup().getFoodGroupId());
                    newTimeFoodVO.setServingSize(nutritionDiaryVO.getServingSize());
                    newTimeFoodVO.setNoOfServingTaken(nutritionDiaryVO.getNoOfServings());
                    newTimeFoodVO.setTimeConsumed(timeConsumed);
                    newTimeFoodVO.setTimeFoodKey(nutritionDiaryVO.getTimeKey());
                    FoodVO foodVO = new FoodVO();
                    foodVO.setFoodName(nutritionDiaryVO.getFoodName());
                    foodVO.setFoodId(nutritionDiaryVO.getFoodId());
                    foodVO.setFoodGroup(nutritionDiaryVO.getFoodGroup());
                    newTimeFoodVO.setFood(foodVO);
                    foodVOs.add(newTimeFoodVO);
                }
            }


            return foodVOs;
        }

    }

    //Adapter List
    public class DashBoardDietListAdapter extends BaseAdapter {
        List<TimeFoodVO> data;
        Context mContext;

        public DashBoardDietListAdapter(Context context, List<TimeFoodVO> data) {
            mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public TimeFoodVO getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled: a new row is inflated and its views cached in a Holder tag only when
         * v is null, otherwise the cached Holder is reused.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            Holder mDataHolder = new Holder();

            final TimeFoodVO timeFoodVO = data.get(position);

            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.row_diet_dashboard_layout, parent, false);
                mDataHolder.foodCheckBox = (CheckBox) v.findViewById(R.id.food_checkBox);
                mDataHolder.foodName = (TextView) v.findViewById(R.id.food_name);
                mDataHolder.foodDetails = (TextView) v.findViewById(R.id.food_quantity);
                mDataHolder.info_image = (ImageView) v.findViewById(R.id.info_image);
                mDataHolder.foodPhoto = (ImageView) v.findViewById(R.id.food_photo);
                v.setTag(mDataHolder);
            } else {
                mDataHolder = (Holder) v.getTag();
            }

            mDataHolder.foodName.setText(AppUtil.truncateString(timeFoodVO.getFood().getFoodName(), 50));
            // Builds text such as "2 cup (250 ml)" from servings, serving size name, quantity and
            // measure.
            mDataHolder.foodDetails.setText(timeFoodVO.getNoOfServings() + " " + timeFoodVO.getServingSize().getSize() + " (" + timeFoodVO.getServingSize().getQuantity() + " " + timeFoodVO.getServingSize().getMeasure() + ")");

            // Detach the recycled row's listener so setting the state doesn't update the previous item
            mDataHolder.foodCheckBox.setOnCheckedChangeListener(null);
            // A row whose servings taken equal its planned servings is shown ticked and made
            // unclickable, so it cannot be unticked by tapping; any other count shows unticked and
            // tappable.
            if (timeFoodVO.getNoOfServingTaken() == timeFoodVO.getNoOfServings()) {
                mDataHolder.foodCheckBox.setChecked(true);
                mDataHolder.foodCheckBox.setClickable(false);
            } else {
                mDataHolder.foodCheckBox.setChecked(false);
                mDataHolder.foodCheckBox.setClickable(true);
            }

            // Attached only after the state is set, so the setChecked calls above do not trigger a
            // diary write.
            mDataHolder.foodCheckBox.setOnCheckedChangeListener(updateCount(mDataHolder, position));

            // The info icon appears only for rows with remarks; extra diary rows built in
            // addExtraFoodTaken never set remarks.
            if (timeFoodVO.getRemarks() != null) {
                mDataHolder.info_image.setVisibility(View.VISIBLE);
            } else {
                mDataHolder.info_image.setVisibility(View.GONE);
            }

            mDataHolder.info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(v.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dietsca_desc_dialog);
                    // Makes the dialog span the screen width and fit its content's height.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView desctext = (TextView) dialog.findViewById(R.id.desctext);
                    TextView tvCancelButton = (TextView) dialog.findViewById(R.id.tv_cancel_button);
                    TextView headertext = (TextView) dialog.findViewById(R.id.headertext);
                    // Two leading tabs indent the remark text in the dialog.
                    desctext.setText("\t\t" + timeFoodVO.getRemarks());
                    headertext.setText(getString(R.string.instructinfo));
                    tvCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The back key and outside touches do not close the dialog; only the cancel
                    // text does.
                    dialog.setCancelable(false);
                    dialog.show();


                }
            });

            return v;
        }

        /**
         * The listener captures the row position at bind time and acts on data.get(position) when
         * the box changes.
         */
        private CompoundButton.OnCheckedChangeListener updateCount(final Holder mDataHolder, final int position) {

            return new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DatabaseHandler.dbInit(mContext);

                    // Ticking sets servings taken to the full planned count; unticking sets it to
                    // zero, which is then written as a zero-serving diary record.
                    if (isChecked) {
                        data.get(position).setNoOfServingTaken(data.get(position).getNoOfServings());

                    } else {
                        data.get(position).setNoOfServingTaken(0);
                    }

                    updateNutritionDiary(data.get(position));
                }
            };
        }

        /**
         * Builds a diary record from the row plus the fragment arguments, stores it locally, then
         * signals the change whether or not the store succeeded.
         */
        private void updateNutritionDiary(TimeFoodVO timeFoodVO) {

            Log.d("DashBoardFoodPagerFragment", "local value inserted time food vo:" + AppUtil.convertToJsonString(timeFoodVO));

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            NutritionDiaryVO nutritionDiaryVO = new NutritionDiaryVO();
            Random random = new Random();
            // The diary id is a random int and may be negative.
            nutritionDiaryVO.setNutritionDiaryId(random.nextInt());
            nutritionDiaryVO.setPatientId(mBundle.getLong("patientId"));
            nutritionDiaryVO.setFoodId((int) timeFoodVO.getFood().getFoodId());
            nutritionDiaryVO.setDayPlanId(getArguments().getString("dayPlanId"));
            nutritionDiaryVO.setFoodName(timeFoodVO.getFood().getFoodName());
            nutritionDiaryVO.setEnergy(timeFoodVO.getFood().getEnergy());
            nutritionDiaryVO.setPlanId(String.valueOf(mBundle.getLong("planId")));
            nutritionDiaryVO.setTimeConsumed(mBundle.getString("timeConsumed"));
            nutritionDiaryVO.setTimeKey(mBundle.getString("timePlanId"));
            // The diary records servings taken, not servings planned, so an untick stores 0.
            nutritionDiaryVO.setNoOfServings(timeFoodVO.getNoOfServingTaken());
            nutritionDiaryVO.setFoodGroup(timeFoodVO.getFood().getFoodGroup());
            nutritionDiaryVO.setMacroNutrients(timeFoodVO.getFood().getMacroNutrients());
            nutritionDiaryVO.setServingSize(timeFoodVO.getServingSize());
            DatabaseHandler dh = DatabaseHandler.dbInit(getActivity());
            try {
                // The date argument must match "yyyy-MM-dd HH:mm:ss"; if parsing throws, the local
                // table is not updated, but triggerUpdate below still runs.
                nutritionDiaryVO.setDateConsumed(sdf.parse(mBundle.getString("date")));
                Log.d("DashBoardFoodPagerFragment", "local value inserted :" + AppUtil.convertToJsonString(nutritionDiaryVO));
                Log.d("DashBoardFoodPagerFragment", "local value inserted date consumed:" + mBundle.getString("date"));
                dh.localNutritionDiaryTableUpdate(nutritionDiaryVO, mBundle.getString("date"));
            } catch (Exception e) {
                e.printStackTrace();

            }
            triggerUpdate();
        }

        private void triggerUpdate() {

            Intent intent = new Intent("AppSyncReciever");
            intent.putExtra("AppSyncReciever_DATA","1");
            Intent intent1 = new Intent("com.fentadex.nutrifi.services.action.FOOD");
            // LocalBroadcastManager delivers only to receivers registered with it in this process
            // for the FOOD action.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);

            // Each tick or untick counts as one food-logged hit.
            logFoodHits();
        }

        class Holder {
            CheckBox foodCheckBox;
            TextView foodName;
            TextView foodDetails;
            ImageView info_image;
            ImageView foodPhoto;
        }
    }

    /*
        Send analytics data
     */


    private void logFoodHits() {
        // The tracker comes from the application object, so the activity must be an instance of
        // NutritionApplication's app and still attached.
        Tracker t = ((NutritionApplication) getActivity().getApplication()).getTracker(
                NutritionApplication.TrackerName.APP_TRACKER);
        // Sends one Google Analytics event, category Food, action food-logged, with value 1.
        t.send(new HitBuilders.EventBuilder()
                        .setCategory("Food")
                        .setAction("food-logged")
                        .setLabel("Event-Logs")
                        .setValue(1)
                        .build()
        );
        HashMap<String, Object> bkDATA = new HashMap<>();
        bkDATA.put("Food-logged", "Yes");
        Log.d("BFSync bk data", bkDATA.toString());
        // Also reports the same change as a custom event holding the Food-logged entry.
        UpshotEvents.createCustomEvent(bkDATA, 1);
    }
        /*
        Show the Loader if true else hide the Loader if false
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // HONEYCOMB_MR2 is API level 13, the first level where these views offer animate(); older
        // devices just switch visibility.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            // Both views are made visible before fading so the fade can be seen; the end listeners
            // then hide whichever view faded out. For show true the loader fades to alpha 1 and
            // stays visible, while the list fades to 0 and becomes GONE.
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1.0f : 0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
            mListView.setVisibility(View.VISIBLE);
            mListView.animate().setDuration(shortAnimTime).alpha(show ? 0.0f : 1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mListView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // Without animation, exactly one of the two views is shown: the loader when show is
            // true, the list otherwise.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

}
