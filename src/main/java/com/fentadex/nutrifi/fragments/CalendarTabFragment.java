/*
 * Hosts three tabs for food, exercise and medication, all built from the same arguments bundle
 * that this fragment receives. The selected tab index is saved to the "CalendarTab" preferences
 * whenever it changes and is read back on every resume, so the last chosen tab stays selected
 * across screens.
 */
package com.fentadex.nutrifi.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.Log;

public class CalendarTabFragment extends Fragment {

    private FragmentTabHost mTabHost;
    private int currentTab;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sharedPreferences = getActivity().getSharedPreferences("CalendarTab", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("CalendarTabFragment", "onCreateView --currentTab : " + currentTab);
        mTabHost = new FragmentTabHost(getActivity());
        // Child fragments go into the container with id R.id.tabhost under the child fragment
        // manager, so they live inside this fragment.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabhost);

        Bundle args = getArguments();
        // All three tabs get the same args, so each one sees the same "date" and "showActuals"
        // values.
        setNewTab(mTabHost, "tab1", R.string.food, R.drawable.ic_tab_food,
                CalendarFoodFragment.class, args);
        setNewTab(mTabHost, "tab2", R.string.exercise, R.drawable.ic_tab_exercise,
                ExerciseFragment.class, args);
        setNewTab(mTabHost, "tab3", R.string.medicine, R.drawable.ic_tab_medication,
                MedicationPlanFragment.class, args);
        // Remember the selected tab so it is restored on resume
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                Log.d("CalendarTabFragment", "Current tab id : " + currentTab);
                // The tab tags map to indices 0 to 2. An unknown tag keeps the previous index,
                // which is then saved again.
                if (TextUtils.equals(tabId, "tab1")) {
                    currentTab = 0;
                } else if (TextUtils.equals(tabId, "tab2")) {
                    currentTab = 1;
                } else if (TextUtils.equals(tabId, "tab3")) {
                    currentTab = 2;
                }
                sharedPreferences.edit().putInt("currentTab", currentTab).commit();
            }
        });
        return mTabHost;
    }

    @Override
    public void onResume() {

        // Reads back the saved index, defaulting to the food tab when nothing is stored.
        currentTab = sharedPreferences.getInt("currentTab", 0);
        mTabHost.setCurrentTab(currentTab);
        super.onResume();
    }

    private void setNewTab(FragmentTabHost tabHost, String tag, int title, int icon, Class<?> fragment,
                           Bundle bundle) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), title, icon));
        tabHost.addTab(tabSpec, fragment, bundle);
    }

    private View getTabIndicator(Context context, int title, int icon) {
        // The indicator is inflated without a parent, and the tab host attaches it when the tab is
        // added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        ImageView iv = (ImageView) view.findViewById(R.id.tab_imageView);
        iv.setImageResource(icon);
        TextView tv = (TextView) view.findViewById(R.id.tab_textView);
        tv.setText(title);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view tree be freed while the fragment itself
        // stays alive.
        mTabHost = null;
    }

}
