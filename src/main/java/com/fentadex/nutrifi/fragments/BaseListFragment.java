package com.fentadex.nutrifi.fragments;

import android.support.v4.app.ListFragment;

import com.fentadex.nutrifi.upshot.ScreenActivities;

/**
 * The common parent of the day diary's list tabs (CalendarFoodFragment, ExerciseFragment and
 * MedicationPlanFragment). FragmentTabHost creates the tabs through the public no-arg constructor.
 */
public class BaseListFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ScreenActivities.requestFor(getActivity(), getClass().getSimpleName());
        }
    }
}
