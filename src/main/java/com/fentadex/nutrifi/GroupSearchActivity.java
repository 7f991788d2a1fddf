/*
 * Shows a list of groups fetched from the backend and lets the signed-in patient join or leave
 * each one after confirming in a dialog. onCreate sets up the list and immediately queues the
 * group-list GET, whose response either installs a fresh MyGroupsAdapter or shows the empty-list
 * or network-error state. Row buttons in the adapter queue a join POST or a leave PUT, and a
 * successful join or leave queues the list request again, so the rows and their joined flags are
 * redrawn from the server's data. showProgress cross-fades the spinner and the list and is
 * switched off by whichever response or error ends the current round trip. All requests go through
 * the one shared Volley queue and carry headers added by AppUtil.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.services.NutrifiSyncService;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.Group;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientGroupVo;
import com.fentadex.nutrifi.vo.UserUploadedMedia;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSearchActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new MyGroupsAdapter on every successful non-empty load rather than updated in
     * place.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Shared Volley queue from AppVolley; the join and leave listeners also use it to queue the
     * follow-up list reload, so it must be set before any request is sent.
     */
    private RequestQueue mRequestQueue;
    /**
     * Loading indicator that showProgress cross-fades against mRecyclerView.
     */
    private View mLoaderStatusView;

    /**
     * Sets up the toolbar with an up arrow and wires the list before starting the first load; both
     * views must be looked up before showProgress(true), which touches each of them, and the queue
     * must be fetched before the request is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mRequestQueue = AppVolley.getRequestQueue();

        mLoaderStatusView = findViewById(R.id.loading_status);
        mRecyclerView = findViewById(R.id.group_recycler_view);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size, so it can skip remeasuring itself when rows change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        showProgress(true);

        mRequestQueue.add(getGroupsRequest());
    }

    //    used to group lists
    private StringRequest getGroupsRequest() {
        // Builds a GET for the full group list. The body is parsed as a JSON array of
        // PatientGroupVo: a non-empty array becomes a new adapter, an empty one shows the
        // empty-list message, and any parse failure leaves postsList null so the finally block
        // reports a network error. The spinner is hidden at the end of every success path.
        String szServerUrl = "https://www.app-backend.example/groupChallenge/getGroups";
        Log.d("GroupSearchActivity", "url : " + szServerUrl);
        StringRequest mRequest = new StringRequest(szServerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("GroupSearchActivity", "my groups response : " + response);
                List<PatientGroupVo> postsList = null;
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        // Gson yields an array that Arrays.asList wraps as a fixed-size list; for
                        // example "[]" gives a size-0 list that takes the empty branch, while
                        // malformed JSON throws and is caught below.
                        postsList = Arrays.asList(gson.fromJson(response, PatientGroupVo[].class));
                        Log.d("GroupSearchActivity", "postsList : " + postsList.size());
                        if (postsList.size() != 0) {
                            mAdapter = new MyGroupsAdapter(postsList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.group_empty_msg).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("GroupSearchActivity", e.getMessage());
                    } finally {
                        // Runs after both success and exception: null means parsing never
                        // finished, so the failure is reported as a network error, and a size-0
                        // list repeats the empty-state handling.
                        if (postsList == null) {
                            mRecyclerView.setVisibility(View.GONE);
                            AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                        } else if (postsList != null && postsList.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.group_empty_msg).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                }
                // Join and leave successes both re-run this request, so this line is also what
                // clears the spinner their confirmation dialogs turned on.
                showProgress(false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or HTTP failure leaves the current list and adapter as they were;
                // only a toast is shown and the spinner is cleared.
                Log.d("GroupSearchActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is passed to AppUtil.addHeadersForApp and the map it
                // returns is sent; all three requests use this same override.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        return mRequest;
    }

    /**
     * Builds a POST that enrolls patientId in groupId, both sent as form fields from getParams. On
     * success it queues getGroupsRequest again so the row's joined state comes from the server's
     * new data. Its error handler does not reload, so the list keeps its previous state.
     */
    private StringRequest joinGroupRequest(final String patientId, final String groupId) {
        String szServerUrl = "https://www.app-backend.example/groupChallenge/joinGroup";
        Log.d("GroupSearchActivity", "url : " + szServerUrl);
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("GroupSearchActivity", "my group join response : " + response);
                // The spinner turned on in the confirmation dialog stays up until this reload's
                // response hides it.
                mRequestQueue.add(getGroupsRequest());
                Intent mServiceIntent = new Intent(getApplicationContext(), NutrifiSyncService.class);
                mServiceIntent.setAction("com.fentadex.nutrifi.services.action.app");
                // Starts NutrifiSyncService with a fixed action string after each successful join;
                // a successful leave does not do this.
                startService(mServiceIntent);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("GroupSearchActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body; both ids arrive already
                // converted to strings by the caller.
                Map<String, String> params = new HashMap<String, String>();
                params.put("groupId", groupId);
                params.put("patientId", patientId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        return mRequest;
    }

    /**
     * Builds a PUT that removes patientId from groupId. Unlike the join request, both ids travel
     * in the URL query string and no body parameters are sent; success only reloads the list.
     */
    private StringRequest leaveGroupRequest(final String patientId, final String groupId) {
        String szServerUrl = "https://www.app-backend.example/groupChallenge/leaveGroup?patientId=" + patientId + "&groupId=" + groupId;
        Log.d("GroupSearchActivity", "url : " + szServerUrl);
        StringRequest mRequest = new StringRequest(Request.Method.PUT, szServerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("GroupSearchActivity", "my group leave response : " + response);
                mRequestQueue.add(getGroupsRequest());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("GroupSearchActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };

        return mRequest;
    }

    /**
     * Shows the progress UI and hides the group list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views are made visible before fading so the outgoing one can be seen going to
            // alpha 0, and each view's final VISIBLE or GONE state is applied only when its own
            // animation ends. With show true the spinner fades to 1 and the list to 0; false does
            // the reverse.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps a group's complexity code to a label: 1 gives "Easy", 2 gives "Difficult", and any
     * other value, such as 0 or 3, matches no case and returns the empty string, leaving the row's
     * difficulty text blank.
     */
    private String getChallengeComplexity(int level) {
        String complexity = "";
        switch (level) {
            case 1: {
                complexity = "Easy";
                break;
            }
            case 2: {
                complexity = "Difficult";
                break;
            }
        }
        return complexity;
    }

    /**
     * My group adapter
     */
    public class MyGroupsAdapter extends RecyclerView.Adapter<MyGroupsAdapter.ViewHolder> {
        /**
         * The list parsed from one getGroups response; the adapter never changes it, and each
         * reload replaces the whole adapter.
         */
        private List<PatientGroupVo> postsList;

        // Provide a suitable constructor (depends on the kind of dataset)
        public MyGroupsAdapter(List<PatientGroupVo> postsList) {
            this.postsList = postsList;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyGroupsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_search_row_v2, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Fills one row from the PatientGroupVo at position: the nested Group supplies name,
            // description, owner, complexity, age range and organization, while the wrapper
            // supplies the subscriber count and joined flag. For minAge 8 and maxAge 12 the age
            // text reads "8 yrs-12 yrs".
            Group groupsVO = postsList.get(position).getGroup();
            holder.tvGroupName.setText(groupsVO.getName());
            holder.tvGroupDetails.setText(groupsVO.getDescription());
            holder.tvOwnerName.setText("By: " + groupsVO.getOwner().getDisplayName());
            holder.tvDifficultyLevel.setText(getChallengeComplexity(groupsVO.getComplexity()));
            holder.tvAgeGroup.setText(groupsVO.getMinAge() + " yrs-" + groupsVO.getMaxAge() + " yrs");
            holder.tvMembers.setText(postsList.get(position).getSubscribersCount() + " members");
            Log.d("GroupSearchActivity", "Subscriber count : " + postsList.get(position).getSubscribersCount());

            Organization organization = groupsVO.getOrganization();

            holder.tvOrgName.setText(organization.getName());

            UserUploadedMedia file = organization.getOrgLogo();
            // A logo is loaded only when one exists with a non-zero id, by handing the relative
            // path to AppUtil.setImageUsingPicasso; otherwise the launcher icon is set, which also
            // replaces any logo left over from a recycled row.
            if (file != null && file.getId() != 0) {
                String picURL = "/webservices/getUploadedImage/" + file.getId();
                AppUtil.setImageUsingPicasso(holder.orgIcon.getContext(), picURL, holder.orgIcon);
            } else {
                holder.orgIcon.setImageResource(R.mipmap.launcher_icon);
            }

            // Exactly one of the two buttons is visible per row; INVISIBLE rather than GONE keeps
            // the hidden button's space so the row layout does not shift.
            if (postsList.get(position).isJoined()) {
                Log.e("true", "" + postsList.get(position).isJoined());
                holder.leave_button.setVisibility(View.VISIBLE);
                holder.join_button.setVisibility(View.INVISIBLE);
            } else {
                Log.e("false", "" + postsList.get(position).isJoined());
                holder.leave_button.setVisibility(View.INVISIBLE);
                holder.join_button.setVisibility(View.VISIBLE);
            }
            holder.tvGroupName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TODO: row click event
                }
            });

            // Join asks for confirmation first; only the positive button turns on the spinner and
            // queues the join request, while No just dismisses the dialog.
            holder.join_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("patientId1", "" + AppUtil.getLoggedInPatientId(getApplicationContext()));
                    Log.e("groupId1", "" + postsList.get(position).getGroup().getId());
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    showProgress(true);
                                    // The patient id is read from AppUtil at click time and the
                                    // group id from the row's entry at the position captured when
                                    // the row was bound, both converted to strings for the
                                    // request.
                                    mRequestQueue.add(joinGroupRequest(String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())), String.valueOf(postsList.get(position).getGroup().getId())));
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupSearchActivity.this);
                    builder.setMessage("Are you sure, Do you want to join this group ?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });

            // Leave follows the same confirm-then-request flow as join but queues
            // leaveGroupRequest.
            holder.leave_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("patientId2", "" + AppUtil.getLoggedInPatientId(getApplicationContext()));
                    Log.e("groupId2", "" + postsList.get(position).getGroup().getId());
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    showProgress(true);
                                    mRequestQueue.add(leaveGroupRequest(String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())), String.valueOf(postsList.get(position).getGroup().getId())));
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(GroupSearchActivity.this);
                    builder.setMessage("Are you sure, Do you want to leave this group ?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Row count equals the parsed list's size; this adapter is only created for a
            // non-empty list.
            return postsList.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvGroupName, tvGroupDetails, tvOwnerName, tvDifficultyLevel, tvAgeGroup, tvMembers, tvOrgName;
            public Button join_button, leave_button;
            public ImageView orgIcon;

            /**
             * Looks up every child view once per inflated row so onBindViewHolder can fill them
             * without searching the layout again.
             */
            public ViewHolder(View v) {
                super(v);
                tvGroupName = v.findViewById(R.id.group_name);
                tvGroupDetails = v.findViewById(R.id.group_details);
                tvOwnerName = v.findViewById(R.id.owner_name_text);
                tvDifficultyLevel = v.findViewById(R.id.difficulty_level_text);
                tvAgeGroup = v.findViewById(R.id.age_qualified_text);
                tvMembers = v.findViewById(R.id.member_count_text);
                join_button = v.findViewById(R.id.join_button);
                leave_button = v.findViewById(R.id.leave_button);
                orgIcon = v.findViewById(R.id.org_logo);
                tvOrgName = v.findViewById(R.id.group_org_name);
            }
        }
    }
}
