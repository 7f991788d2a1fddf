package com.fentadex.nutrifi.fragments;

import android.support.v4.app.ListFragment;

import com.fentadex.nutrifi.upshot.ScreenActivities;

/**
 * The common parent of the day diary's list tabs (CalendarFoodFragment, ExerciseFragment and
 * MedicationPlanFragment). FragmentTabHost creates the tabs through the public no-arg constructor.
 */
public class BaseListFragment extends ListFragment {
    private boolean activityRequested;

    /** Asks once each time the tab is shown, not again when the screen comes back from the library's own screen. */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && !activityRequested) {
            activityRequested = true;
            ScreenActivities.requestFor(getActivity(), getClass().getSimpleName());
        }
    }

    /** The tab host takes the view down when another tab is shown. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityRequested = false;
    }
}
