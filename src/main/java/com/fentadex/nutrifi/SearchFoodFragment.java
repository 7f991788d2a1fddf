/*
 * onActivityCreated hides the list behind its progress spinner and queues one GET to the catalogue
 * search for the query argument. The response fills the foods field, and a list of names is built
 * from it in the same order, so a row position is also an index into foods. A click sends that
 * FoodVO as JSON to AddNewMealFragment, shown as a dialog whose target is this fragment.
 * onActivityResult then passes the chosen serving on.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Searches the server's food catalogue (the local database holds only the foods of the plans and
 * the diary) and lists the foods found. Picking one opens AddNewMealFragment for the serving size
 * and count. Its result (extras foodVO, noOfServings, servingSizeId) goes to this fragment's target
 * fragment when it has one; otherwise the hosting activity (SearchFoodActivity) returns it as its
 * own result.
 */
public class SearchFoodFragment extends ListFragment {

    /**
     * Argument keys; these are the same names SearchFoodActivity reads from its extras.
     */
    private static final String ARG_QUERY = "param1";
    private static final String ARG_TIME_PLAN_ID = "param2";
    private static final String ARG_DAY_PLAN_ID = "param3";
    private static final String ARG_PLAN_ID = "param4";
    private static final int REQUEST_CODE_SERVING = 4546;
    private String TAG = getClass().getSimpleName();
    /**
     * Replaced by each search response; onListItemClick reads it by row position.
     */
    private ArrayList<FoodVO> foods = new ArrayList<FoodVO>();

    /**
     * The query, the meal's time plan id (passed on to AddNewMealFragment), its day plan id and
     * its plan id.
     */
    public static SearchFoodFragment newInstance(String query, String timePlanId, String dayPlanID, long planId) {
        SearchFoodFragment fragment = new SearchFoodFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        args.putString(ARG_TIME_PLAN_ID, timePlanId);
        args.putString(ARG_DAY_PLAN_ID, dayPlanID);
        args.putLong(ARG_PLAN_ID, planId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner stays up until setListAdapter or the error handler makes the list visible.
        setListShown(false);
        AppVolley.getRequestQueue().add(createSearchRequest(getArguments().getString(ARG_QUERY)));
    }

    private StringRequest createSearchRequest(final String query) {
        String url;
        try {
            // The query is URL-encoded as UTF-8, so "brown rice" is sent as "brown+rice".
            url = "https://www.health-portal.example/patientNutritionWebservices/searchFood?foodName=" + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity, and getString and
                // setListAdapter need it attached.
                if (!isAdded()) {
                    return;
                }
                try {
                    // On a parse error foods keeps its previous value; an empty body makes Gson
                    // return null, which is handled below.
                    foods = new Gson().fromJson(response, new TypeToken<ArrayList<FoodVO>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    Log.e(TAG, "Exception parsing foods : " + e.getMessage());
                }
                if (foods == null) {
                    foods = new ArrayList<FoodVO>();
                }
                ArrayList<String> names = new ArrayList<String>();
                for (FoodVO foodVO : foods) {
                    names.add(foodVO.getFoodName());
                }
                // Set before the adapter, so an empty result shows the message with the query in
                // it.
                setEmptyText(getString(R.string.food_search_empty, query));
                // setListAdapter also hides the spinner and shows the list.
                setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    // No adapter is set on failure, so the list shows only the empty text, which
                    // now carries the network error.
                    setEmptyText(getString(R.string.networkError));
                    setListShown(true);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The app's headers are added to Volley's default headers on each request.
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Of the arguments, only the time plan id goes on to the dialog.
        AddNewMealFragment dialog = AddNewMealFragment.newInstance(new Gson().toJson(foods.get(position)),
                getArguments().getString(ARG_TIME_PLAN_ID));
        // Setting the target makes the dialog's result arrive in onActivityResult below, under
        // REQUEST_CODE_SERVING.
        dialog.setTargetFragment(this, REQUEST_CODE_SERVING);
        dialog.show(getFragmentManager(), "AddNewMealFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; resultCode is not checked here.
        if (requestCode == REQUEST_CODE_SERVING && data != null) {
            if (getTargetFragment() != null) {
                // Forwarded with this fragment's own target request code; this fragment then
                // removes itself.
                getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
                getFragmentManager().beginTransaction().remove(this).commit();
            } else {
                // Without a target, the host activity gets RESULT_OK with the dialog's data and
                // closes.
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
