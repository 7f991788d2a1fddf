/*
 * Shows exercise diary entries in a ListView, one row per entry. Each row has the exercise name, a
 * summary of duration, sets, reps and weight, a video-link icon and a done check box. getView
 * recycles rows through Holder, fills them from the entry's ExerciseVO, and uses the entry id to
 * decide whether the box can still be ticked. Ticking an unsaved entry gives it a random id, and
 * the current date if it has none, then stores it through DatabaseHandler. After that,
 * triggerUpdate sends two local broadcasts and logExerciseHits reports the event to analytics.
 * Once ticked, the box stays checked and cannot be clicked again.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.NutritionApplication;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.upshot.UpshotEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.ExerciseDiaryVO;
import com.fentadex.nutrifi.vo.ExerciseVO;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class ExerciseTimeAdapter extends BaseAdapter {
    private String TAG = ExerciseTimeAdapter.class.getName();
    /**
     * Shared by all rows and reassigned at the start of each getView call, so it points only at
     * the row being bound at that moment.
     */
    Holder mDataHolder;
    private FragmentActivity mContext;
    ArrayList<ExerciseDiaryVO> mexerciseDiaryVOs;

    public ExerciseTimeAdapter(FragmentActivity context, ArrayList<ExerciseDiaryVO> mexerciseDiaryVOs) {
        this.mContext = context;
        this.mexerciseDiaryVOs = mexerciseDiaryVOs;
    }

    @Override
    public int getCount() {
        return mexerciseDiaryVOs.size();
    }

    @Override
    public ExerciseDiaryVO getItem(int position) {
        return mexerciseDiaryVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A fresh Holder is made on every call but is replaced by the tagged one when a recycled
        // view is passed in.
        mDataHolder = new Holder();
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.adapter_exercise_time, parent, false);
            mDataHolder.exerciseName = (TextView) v.findViewById(R.id.tv_exercise_name);
            mDataHolder.exerciseSetsAndReps = (TextView) v.findViewById(R.id.tv_exercise_counts);
            mDataHolder.exerciseYoutubeUrl = (ImageView) v.findViewById(R.id.iv_youtube_url);
            mDataHolder.exerciseStatus = (CheckBox) v.findViewById(R.id.checkbox_exercise_result);
            v.setTag(mDataHolder);
        } else {
            mDataHolder = (Holder) v.getTag();
        }
        // The check box tag holds the row position read back by the listener
        mDataHolder.exerciseStatus.setTag(position);
        final ExerciseDiaryVO exerciseDiaryVO = mexerciseDiaryVOs.get(position);
        ExerciseVO mExerciseVO = exerciseDiaryVO.getExerciseVO();
        mDataHolder.exerciseName.setText(mExerciseVO.getExerciseCollectionVO().getExerciseName());
        mDataHolder.exerciseSetsAndReps.setText(getExerciseSetsAndReps(mExerciseVO));
        // An id of 0 marks an entry not yet stored in the local diary. Only these rows get an
        // active listener, while stored rows show a checked box that cannot be clicked.
        if (exerciseDiaryVO.getId() == 0l) {
            mDataHolder.exerciseStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Disabling clicks right after the first tick keeps a second tap from
                        // inserting the same entry again.
                        buttonView.setChecked(true);
                        buttonView.setClickable(false);
                        DatabaseHandler dh = DatabaseHandler.dbInit(mContext);
                        try {
                            Random random = new Random();
                            com.fentadex.nutrifi.util.Log.d(TAG, "3");
                            Calendar calendar = Calendar.getInstance();
                            int getPosition = (Integer) buttonView.getTag();
                            // The listener changes the list's own object in place, so once it has
                            // a nonzero id a later getView binds this row as done.
                            ExerciseDiaryVO mDiaryVO = getItem(getPosition);
                            // Any nonzero random value makes the next bind treat the entry as
                            // saved.
                            mDiaryVO.setId(random.nextInt());
                            // An existing date is kept, and only a missing one is filled with the
                            // current time.
                            if (mDiaryVO.getDateOfExercise() == null) mDiaryVO.setDateOfExercise(calendar.getTime());
                            dh.insertExerciseLocally(mDiaryVO);

                            // Reached only if the insert did not throw. On an exception the stack
                            // trace is printed, no broadcasts go out, and the box stays checked
                            // and locked.
                            triggerUpdate();
                            com.fentadex.nutrifi.util.Log.d(TAG, "4");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    com.fentadex.nutrifi.util.Log.d(TAG, "Exercise check box status : " + isChecked);
                }
            });
            // The listener is attached before this call, so unticking a recycled, ticked box fires
            // it with false, which only logs.
            mDataHolder.exerciseStatus.setChecked(false);
            mDataHolder.exerciseStatus.setClickable(true);
        } else {
            // The listener is removed first so that checking the box here does not fire a listener
            // left from an earlier binding and insert again.
            mDataHolder.exerciseStatus.setOnCheckedChangeListener(null);
            mDataHolder.exerciseStatus.setChecked(true);
            mDataHolder.exerciseStatus.setClickable(false);
        }
        setYouTubeLink(mDataHolder.exerciseYoutubeUrl, exerciseDiaryVO.getExerciseVO().getExerciseCollectionVO().getYouTubeVideoUrl());
        return v;
    }
    private void triggerUpdate() {
        // Both broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // app's process get them: one for the exercise action and one for the app refresh action.
        Intent exerciseIntent = new Intent("com.fentadex.nutrifi.services.action.EXERCISE");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(exerciseIntent);
        Intent refreshIntent = new Intent("com.fentadex.nutrifi.services.action.app.refresh");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshIntent);
        logExerciseHits();
    }

    private void logExerciseHits(){
        NutritionApplication application = (NutritionApplication) mContext.getApplication();
        Tracker tracker = application.getTracker(NutritionApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Sends one analytics event under category Exercise with value 1, then records the same
        // fact as a custom event with type code 2.
        tracker.send(builder.setCategory("Exercise").setAction("Exercise-logged").setLabel("Event-Logs").setValue(1).build());
        HashMap<String, Object> bkDATA = new HashMap<String, Object>();
        bkDATA.put("Exercise-logged", "Yes");
        com.fentadex.nutrifi.util.Log.d("BFSync bk data", bkDATA.toString());
        UpshotEvents.createCustomEvent(bkDATA, 2);
    }

    private void setYouTubeLink(ImageView imageForYouTubeLink, final String youTubeVideoUrl) {
        imageForYouTubeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL shows a toast instead of launching a view intent.
                if (!TextUtils.isEmpty(youTubeVideoUrl)) {
                    Intent YoutubeIntent = new Intent();
                    YoutubeIntent.setAction(Intent.ACTION_VIEW);
                    YoutubeIntent.setData(Uri.parse(youTubeVideoUrl));
                    mContext.startActivity(YoutubeIntent);
                } else {
                    AppUtil.showToast(mContext, mContext.getString(R.string.noYouTubeLink));
                }
            }
        });
    }

    /**
     * Zero fields are left out and a null exercise gives empty text. For example, duration 30,
     * sets 3, reps 12 and weight 0 build "30Mins 3Sets,12 Reps".
     */
    public StringBuilder getExerciseSetsAndReps(ExerciseVO mExerciseVO) {
        StringBuilder exerciseDetails = new StringBuilder();
        if (mExerciseVO != null) {
            int sets = mExerciseVO.getSets();
            int reps = mExerciseVO.getRepetition();
            long duration = mExerciseVO.getDuration();
            double weight = mExerciseVO.getWeight();
            if (duration != 0) { exerciseDetails.append(duration + "Mins "); }
            if (sets != 0) { exerciseDetails.append(sets + "Sets"); }
            if (reps != 0) { exerciseDetails.append("," + reps + " Reps"); }
            if (weight != 0) { exerciseDetails.append("," + weight + " Kg"); }
        }
        return exerciseDetails;
    }

    static class Holder {
        TextView exerciseName, exerciseSetsAndReps;
        ImageView exerciseYoutubeUrl;
        CheckBox exerciseStatus;
    }
}
