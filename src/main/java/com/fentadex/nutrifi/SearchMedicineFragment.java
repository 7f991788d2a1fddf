/*
 * onCreateView wires the views, reads the arguments, puts the query in the search box and searches
 * at once. Each search checks connectivity, shows the loader and queues a Volley GET. The reply is
 * parsed with Gson, and showMedicines refills the medicines list and the adapter's trade names
 * together, so a row position indexes medicines. Later searches come from the keyboard's search
 * action or the search button. Adding goes through AddMedicineActivity started for result, and
 * onActivityResult reports only a RESULT_OK reply from it.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.MedicineSearchListVO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches the server's medicine list by trade name. Choosing a medicine opens
 * AddMedicineActivity with the medicine as JSON ("param1") and the patient id ("param2"); "add
 * another medicine" opens it without a medicine. When the medicine is saved the result goes back
 * to the target fragment (when shown inside the dashboard) or closes the host with RESULT_OK.
 */
public class SearchMedicineFragment extends Fragment {

    private static final String ARG_QUERY = "query";
    private static final String ARG_PATIENT_ID = "patientID";
    /**
     * Marks the AddMedicineActivity reply in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MEDICINE = 568;

    private String TAG = getClass().getSimpleName();

    /**
     * Read from the arguments, and 0 when there are none; sent to AddMedicineActivity as "param2".
     */
    private long patientId;
    private EditText queryView;
    private TextView emptyView;
    private View loaderView;
    /**
     * Kept in step with adapter: entry i is the medicine behind row i.
     */
    private final List<MedicineSearchListVO> medicines = new ArrayList<>();
    /**
     * Holds only the trade names shown in the rows.
     */
    private ArrayAdapter<String> adapter;

    public static SearchMedicineFragment newInstance(String query, long patientID) {
        SearchMedicineFragment fragment = new SearchMedicineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        args.putLong(ARG_PATIENT_ID, patientID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_medicine, container, false);
        queryView = (EditText) v.findViewById(R.id.med_search_query);
        emptyView = (TextView) v.findViewById(android.R.id.empty);
        loaderView = v.findViewById(R.id.med_search_progress);
        ListView listView = (ListView) v.findViewById(android.R.id.list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The empty view shows while the adapter is empty; its text is blank during a search and
        // set once results arrive.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes medicines, which is filled in the same order as the
                // adapter.
                openAddMedicine(medicines.get(position));
            }
        });
        queryView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; returning false lets other
                // actions take their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(queryView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        v.findViewById(R.id.med_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(queryView.getText().toString().trim());
            }
        });
        v.findViewById(R.id.med_add_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null makes openAddMedicine leave out "param1".
                openAddMedicine(null);
            }
        });

        // Without arguments the box starts empty and patientId stays 0.
        String query = "";
        if (getArguments() != null) {
            query = getArguments().getString(ARG_QUERY, "");
            patientId = getArguments().getLong(ARG_PATIENT_ID);
        }
        queryView.setText(query);
        // Runs even for an empty query, which is then sent as an empty query parameter.
        search(query.trim());
        return v;
    }

    private void search(String query) {
        // When offline only a toast appears; the loader and any previous results are left as they
        // are.
        if (!AppUtil.isOnline(getActivity())) {
            AppUtil.showToast(getActivity(), getString(R.string.noInternet));
            return;
        }
        loaderView.setVisibility(View.VISIBLE);
        // Blanked so that the no-results text doesn't show while the request runs.
        emptyView.setText("");
        AppVolley.getRequestQueue().add(createSearchRequest(query));
    }

    private StringRequest createSearchRequest(final String query) {
        String szServerUrl;
        try {
            // The trimmed query is URL-encoded as UTF-8, so "vitamin d" is sent as "vitamin+d".
            szServerUrl = "https://www.health-service.example/patientExerciseWebservices/searchMedicine?query="
                    + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return new StringRequest(Request.Method.GET, szServerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "search response : " + response);
                // The response is logged first, then dropped if the fragment is no longer
                // attached, since getString and the views need it.
                if (!isAdded()) {
                    return;
                }
                // Stays null on a parse error or an empty body; showMedicines then shows an empty
                // list.
                List<MedicineSearchListVO> found = null;
                try {
                    found = new Gson().fromJson(response, new TypeToken<List<MedicineSearchListVO>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    Log.e(TAG, "Exception parsing medicines : " + e.getMessage());
                }
                showMedicines(found);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "search error : " + error.getMessage());
                // On failure the loader is hidden and the previous results stay listed.
                if (isAdded()) {
                    loaderView.setVisibility(View.GONE);
                    AppUtil.showToast(getActivity(), getString(R.string.networkError));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getActivity(), super.getHeaders());
            }
        };
    }

    private void showMedicines(List<MedicineSearchListVO> found) {
        loaderView.setVisibility(View.GONE);
        // Both lists are cleared and refilled together so that positions keep matching.
        medicines.clear();
        adapter.clear();
        if (found != null) {
            for (MedicineSearchListVO medicine : found) {
                medicines.add(medicine);
                adapter.add(medicine.getTradeName());
            }
        }
        adapter.notifyDataSetChanged();
        // Set only after a finished search, so the no-results text appears only when a search
        // found nothing.
        emptyView.setText(R.string.med_search_empty);
    }

    private void openAddMedicine(MedicineSearchListVO medicine) {
        Intent intent = new Intent(getActivity(), AddMedicineActivity.class);
        if (medicine != null) {
            // The chosen medicine is sent as Gson JSON.
            intent.putExtra("param1", new Gson().toJson(medicine));
        }
        intent.putExtra("param2", patientId);
        // Started from the fragment, so the reply comes to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_ADD_MEDICINE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled or failed adds are ignored.
        if (requestCode != REQUEST_CODE_ADD_MEDICINE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Either the result is forwarded with null data under the request code the opener gave, or
        // the host activity gets RESULT_OK and closes.
        if (getTargetFragment() != null) {
            // Shown inside the dashboard: report to the fragment that opened the search and leave.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
            // popBackStack leaves the search by undoing the latest back stack entry.
            getFragmentManager().popBackStack();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
