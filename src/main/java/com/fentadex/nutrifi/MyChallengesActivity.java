/*
 * Shows the logged-in patient's daily challenges as a list, and lets the patient open group
 * details, a group's Q&A forum or a challenge's video link, and accept, reject or complete a
 * challenge. Each time the screen resumes, the list is rebuilt from the local challenge log store.
 * Per-group statistics come from a JSON string kept in shared preferences. A status change sends a
 * PUT through the shared Volley queue; on success, the full challenge set is fetched again, stored
 * through ChallengesDbUtil and reloaded from the database. The adapter's per-group lookups read
 * the field patientChallengeVo, so that field must be set before any row is bound.
 */
package com.fentadex.nutrifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.database.ChallengesDbUtil;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.DailyChallenge;
import com.fentadex.nutrifi.vo.DailyChallengeLog;
import com.fentadex.nutrifi.vo.Group;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientChallengeVo;
import com.fentadex.nutrifi.vo.UserUploadedMedia;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.Map;

/**
 * The activity keeps one piece of shared state, patientChallengeVo, which is written by both the
 * database path and the network path and read by every row binding.
 */
public class MyChallengesActivity extends BaseActivity {
    private static final String TAG = "MyChallengesActivity";

    /**
     * Taken from AppVolley in onCreate and taken again from the same source in
     * loadCurrentChallenges. The adapter's dialogs also use it to queue status updates.
     */
    private RequestQueue mRequestQueue;
    /**
     * Holds the per-group maps for percentile, total challenges, completed challenges and forum
     * question counts, which the getX(groupId) helpers read. It is replaced when the stored JSON
     * is read and again when a server response is parsed.
     */
    private PatientChallengeVo patientChallengeVo;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Progress overlay that showProgress fades in while the list fades out, and the reverse.
     */
    private View mLoaderStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenges);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mRequestQueue = AppVolley.getRequestQueue();

        // Opens group search without waiting for a result. The list picks up any change through
        // onResume when the user comes back.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyChallengesActivity.this, GroupSearchActivity.class);
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = findViewById(R.id.challenges_recycler_view);
        mLoaderStatusView = findViewById(R.id.loading_status);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onResume() {
        // The list is rebuilt from the database every time the screen comes back into view,
        // including after returning from group search, a forum or a video. No network call is made
        // here, so the rows reflect what was last stored.
        loadChallengesFromDB();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_challenges, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the info item is handled here. Every other item, including the Up arrow enabled in
        // onCreate, goes to the base class.
        if (id == R.id.menu_info) {
            showInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the challenges help text in a dialog built from a custom layout. No builder buttons
     * are set, so the OK button inside the inflated layout is what dismisses it.
     */
    private void showInfo() {
        final DialogInterface.OnClickListener myOnClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog is created before its view exists. The inflated layout is attached afterwards
        // with setView, just before show.
        final AlertDialog infoDialog = dialog.create();
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.challenges_info, null);
        TextView tvTitle = v.findViewById(com.facebook.R.id.title);
        TextView tvDetails = v.findViewById(R.id.details);

        final Button okButton = v.findViewById(R.id.button_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });

        tvTitle.setText("Daily Challenges");
        tvDetails.setText(getString(R.string.info_challenges));
        infoDialog.setView(v);
        infoDialog.show();
    }

    /**
     * Shows progress, then queues the fetch built by getChallenges. Both listeners of that request
     * hide the progress again. It is called only after a successful status update.
     */
    private void loadCurrentChallenges() {
        showProgress(true);
        mRequestQueue = AppVolley.getRequestQueue();
        mRequestQueue.add(getChallenges());
    }

    /**
     * Rebuilds the list from the local challenge logs. If there are no logs, the list is hidden
     * and the empty message is shown. Any exception, including a failure to parse the stored JSON,
     * is caught and only logged, which leaves the views as they were.
     */
    private void loadChallengesFromDB() {
        try {
            List<DailyChallengeLog> dailyChallengeLogList = ChallengesDbUtil.getDailyChallengesLog();
            Log.d(TAG, "dailyChallengeLogList : " + (dailyChallengeLogList == null ? null : dailyChallengeLogList.size()));
            if (dailyChallengeLogList != null && dailyChallengeLogList.size() != 0) {
                SharedPreferences sharedPreferences = getSharedPreferences("Nutrition", MODE_PRIVATE);
                String maps = sharedPreferences.getString("challengesmaps", "");
                // Date fields in the stored JSON are parsed with this pattern. A date written in
                // any other pattern makes fromJson throw, and the catch below logs it.
                Gson gson = new GsonBuilder().setDateFormat("E, MMM dd, yyyy").create();
                patientChallengeVo = gson.fromJson(maps, PatientChallengeVo.class);
                // Statistics come from preferences, but the rows come from the database. Replacing
                // the list keeps the value object and the adapter pointing at the same rows.
                patientChallengeVo.setPatientChallenges(dailyChallengeLogList);
                mRecyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.challenge_empty_msg).setVisibility(View.GONE);
                // A fresh adapter is created on each load, so the rows always match the list just
                // read.
                mAdapter = new MyAdapter(dailyChallengeLogList);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
        }
    }

    /**
     * Builds a GET request (a Volley StringRequest given only a URL) for all of the patient's
     * challenges. A non-empty result is stored in the database and then reloaded from there. An
     * empty or unparseable result falls through to the empty-message handling in the finally
     * block.
     */
    private StringRequest getChallenges() {
        String url = "https://www.health-portal.example/groupChallenge/getPatientChallenges?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext());
        Log.d(TAG, "get challenges url : " + url);
        StringRequest patientChallengesRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "my campaign response : " + response);
                if (response != null) {
                    Gson gson = new Gson();
                    try {
                        Log.d(TAG, "Parsing Response VO");
                        // Plain Gson is used here with no date pattern, unlike the preferences
                        // path in loadChallengesFromDB.
                        patientChallengeVo = gson.fromJson(response, PatientChallengeVo.class);
                        Log.d(TAG, "--->" + (patientChallengeVo == null ? null : patientChallengeVo.getPatientChallenges()));
                        if (patientChallengeVo != null && patientChallengeVo.getPatientChallenges() != null && patientChallengeVo.getPatientChallenges().size() != 0) {
                            // The rows are stored and then read back, so the displayed rows are
                            // the database rows whose ids are later sent as challengeLogId.
                            ChallengesDbUtil.storeAllDailyChallenges(patientChallengeVo, getApplicationContext());
                            loadChallengesFromDB();
                        }
                    } catch (JsonParseException jpe) {
                        Log.e(TAG, "Exception Parsing Response VO : " + jpe.getMessage());
                    } finally {
                        // This runs even after a parse exception. In that case fromJson never
                        // returned, so patientChallengeVo still holds whatever it held before this
                        // response arrived.
                        if (patientChallengeVo == null) {
                            mRecyclerView.setAdapter(null);
                            mRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
                        } else {
                            // storeAllDailyChallenges leaves the list null; without rows of today
                            // the reload keeps this object, so null counts as empty here.
                            if (patientChallengeVo.getPatientChallenges() == null || patientChallengeVo.getPatientChallenges().size() == 0) {
                                mRecyclerView.setAdapter(null);
                                mRecyclerView.setVisibility(View.GONE);
                                findViewById(R.id.challenge_empty_msg).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Hides progress for any non-null response, whether or not parsing succeeded.
                showProgress(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                // On a network or server error the list is left as it was. The user only sees a
                // toast.
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers Volley would send by default are passed to AppUtil, which returns
                // the map actually sent. The same pattern is used for the status-update request.
                Map<String, String> header = super.getHeaders();
                return AppUtil.addHeadersForApp(getApplicationContext(), header);
            }
        };
        return patientChallengesRequest;
    }

    /**
     * Cross-fades the loader and the list over the platform's short animation time. Both views are
     * made VISIBLE first so the fade can be seen. Their final visibility is set when each
     * animation ends. With show true, the loader ends at alpha 1 and VISIBLE, and the list ends at
     * alpha 0 and GONE; with show false, the reverse.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mLoaderStatusView.setVisibility(View.VISIBLE);
            mLoaderStatusView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoaderStatusView.setVisibility(show ? View.VISIBLE
                            : View.GONE);
                }
            });
            // The list is forced visible before the animation starts, whatever visibility it had
            // been given earlier.
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRecyclerView.setVisibility(show ? View.GONE
                            : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mLoaderStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            // On older platforms the two views are simply toggled with no animation.
            mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps a group's complexity code to a label: 1 gives Easy and 2 gives Difficult. Any other
     * value gives an empty string, so the dialog shows just "Difficulty: ".
     */
    private String getChallengeComplexity(int complexity) {
        String complexityStr = "";
        switch (complexity) {
            case 1:
                complexityStr = "Easy";
                break;
            case 2:
                complexityStr = "Difficult";
                break;
        }
        return complexityStr;
    }

    /**
     * Scans the percentile map for groupId. The Long key is unboxed, so keys compare by value, not
     * by identity. For example, with the map {7=85}, groupId 7 returns "85" and the row shows "85
     * %". A group missing from the map returns an empty string.
     */
    private String getPercentile(long groupId) {
        String percentile = "";

        Map<Long, Integer> groupPercentile = patientChallengeVo.getGroupPercentile();
        for (Map.Entry<Long, Integer> entry : groupPercentile.entrySet()) {
            if (entry.getKey() == groupId) {
                return String.valueOf(entry.getValue());
            }
        }
        return percentile;
    }

    /**
     * Same lookup as getPercentile, over the per-group total challenge counts. It returns an empty
     * string when the group has no entry.
     */
    private String getTotalChallengeCount(long groupId) {
        String totalChallengeCount = "";

        Map<Long, Integer> groupPercentile = patientChallengeVo.getGroupTotalChallengeCount();
        for (Map.Entry<Long, Integer> entry : groupPercentile.entrySet()) {
            if (entry.getKey() == groupId) {
                return String.valueOf(entry.getValue());
            }
        }
        return totalChallengeCount;
    }

    /**
     * Same lookup, over the per-group completed challenge counts. It returns an empty string when
     * the group has no entry.
     */
    private String getChallengeCompleted(long groupId) {
        String completedChallengeCount = "";

        Map<Long, Integer> groupPercentile = patientChallengeVo.getGroupCompletedChallengeCount();
        for (Map.Entry<Long, Integer> entry : groupPercentile.entrySet()) {
            if (entry.getKey() == groupId) {
                return String.valueOf(entry.getValue());
            }
        }
        return completedChallengeCount;
    }

    /**
     * Same lookup, over the per-group forum question counts. The empty string for a missing group
     * is what makes the row show N/A.
     */
    private String getForumCount(long groupId) {
        String forumCount = "";

        Map<Long, Integer> groupPercentile = patientChallengeVo.getGroupForumQuestionsCount();
        for (Map.Entry<Long, Integer> entry : groupPercentile.entrySet()) {
            if (entry.getKey() == groupId) {
                return String.valueOf(entry.getValue());
            }
        }
        return forumCount;
    }

    /**
     * Turns a status code into a label. Codes 3, 4 and 5 are the values updateChallengeStatus
     * sends, and 1 to 3 are the codes the row click handler acts on. Unknown codes show as blank
     * text.
     */
    private String getChallengeStatus(int status) {
        String statusStr = "";
        switch (status) {
            case 1:
                statusStr = "New";
                break;
            case 2:
                statusStr = "Opened";
                break;
            case 3:
                statusStr = "Accepted";
                break;
            case 4:
                statusStr = "Rejected";
                break;
            case 5:
                statusStr = "Completed";
                break;
        }
        return statusStr;
    }

    /**
     * Binds one row per DailyChallengeLog. It keeps the list it is given by reference, which is
     * the same list loadChallengesFromDB placed into patientChallengeVo.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<DailyChallengeLog> dailyChallenges;

        /**
         * Caches the row's views once per inflated layout, so binding does no lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvGroupName;
            public TextView tvChallengeTitle;
            public TextView tvChallengeSubTitle;
            public TextView tvScore;
            public TextView tvPercentile;
            public TextView tvStatus;
            public TextView tvForum;

            public ImageView ivGroupInfo;
            public ImageView ivChallengePic;
            public LinearLayout profileLayout;

            public ViewHolder(View v) {
                super(v);
                tvGroupName =  v.findViewById(R.id.group_name);
                tvChallengeTitle = v.findViewById(R.id.info_text);
                tvChallengeSubTitle = v.findViewById(R.id.info_details);
                tvScore =  v.findViewById(R.id.score_completed);
                tvPercentile = v.findViewById(R.id.percentile);
                tvStatus = v.findViewById(R.id.status);
                tvForum = v.findViewById(R.id.info_qa);

                ivGroupInfo = v.findViewById(R.id.info_group_icon);
                ivChallengePic = v.findViewById(R.id.challenge_pic);
                profileLayout = v.findViewById(R.id.profile_details);

            }
        }

        public MyAdapter(List<DailyChallengeLog> mydailyChallenges) {
            dailyChallenges = mydailyChallenges;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.challenges_row_view, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows whose log has no DailyChallenge are not filled. Their text and listeners are
            // cleared by this method.
            final DailyChallengeLog dailyChallengeLog = dailyChallenges.get(position);
            final DailyChallenge dailyChallenge = dailyChallenges.get(position).getDailyChallenge();
            if (dailyChallenge != null) {
                final Group group = dailyChallenge.getGroup();
                holder.tvChallengeTitle.setText(dailyChallenge.getChallenge().getName());
                holder.tvChallengeSubTitle.setText(dailyChallenge.getChallenge().getDescription());
                holder.tvGroupName.setText(group.getName());
                // The challenge URL is captured once here and used by the picture's click
                // listener.
                final String youtubeLink = dailyChallenge.getChallenge().getUrl();
                holder.ivGroupInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group != null) {
                            showGroupInfo(group);
                        } else {
                            AppUtil.showToast(getApplicationContext(), "Information not available");
                        }
                    }
                });

                // An empty count means the group has no entry in the forum map. Otherwise the
                // count goes on its own line above Q&A; for example, 4 becomes "4\nQ&A".
                if (TextUtils.isEmpty(getForumCount(group.getId()))) {
                    holder.tvForum.setText("N/A");
                } else {
                    holder.tvForum.setText(getForumCount(group.getId()) + "\nQ&A");
                }
                holder.tvForum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A forum id of 0 is treated the same as no forum, so the user gets a
                        // toast instead of the feed screen.
                        if (group.getForum() != null && group.getForum().getId() != 0) {
                            Intent intent = new Intent(MyChallengesActivity.this, ChallengeFeedActivity.class);
                            intent.putExtra("forum_id", group.getForum().getId());
                            startActivity(intent);
                        } else {
                            AppUtil.showToast(getApplicationContext(), getString(R.string.qa_not_available));
                        }
                    }
                });

                // Without a link, the picture is made INVISIBLE rather than GONE, so the row
                // layout keeps its space.
                if (!TextUtils.isEmpty(youtubeLink)) {
                    holder.ivChallengePic.setVisibility(View.VISIBLE);
                    holder.ivChallengePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(youtubeLink)) {
                                // ACTION_VIEW with the parsed URI leaves it to the system to
                                // choose which app opens the link.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(youtubeLink));
                                startActivity(intent);
                            } else {
                                AppUtil.showToast(getApplicationContext(), getString(R.string.noYouTubeLink));
                            }
                        }
                    });
                } else {
                    holder.ivChallengePic.setVisibility(View.INVISIBLE);
                }
                // Shows completed over total. For example, 3 and 10 become "3/10". A group missing
                // from both maps shows only "/".
                holder.tvScore.setText(getChallengeCompleted(group.getId()) + "/" + getTotalChallengeCount(group.getId()));
                holder.tvPercentile.setText(getPercentile(group.getId()) + " %");
                // The status is read at bind time. The click listener below acts on this value
                // even if the status changes before the row is bound again.
                final int challengeStatus = dailyChallenges.get(position).getStatus();
                holder.tvStatus.setText(getChallengeStatus(challengeStatus));
                holder.profileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // New and Opened (1, 2) offer accept or reject, and Accepted (3) offers
                        // completion. Rejected, Completed and unknown codes do nothing.
                        switch (challengeStatus) {
                            case 1:
                            case 2:
                                showAcceptReject(dailyChallengeLog, group.getId());
                                break;
                            case 3:
                                showCompleted(dailyChallengeLog, group.getId());
                                break;
                        }
                    }
                });
            } else {
                holder.tvChallengeTitle.setText("");
                holder.tvChallengeSubTitle.setText("");
                holder.tvGroupName.setText("");
                holder.tvForum.setText("");
                holder.tvScore.setText("");
                holder.tvPercentile.setText("");
                holder.tvStatus.setText("");
                holder.ivChallengePic.setVisibility(View.INVISIBLE);
                holder.ivGroupInfo.setOnClickListener(null);
                holder.tvForum.setOnClickListener(null);
                holder.ivChallengePic.setOnClickListener(null);
                holder.profileLayout.setOnClickListener(null);
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return dailyChallenges.size();
        }

        /**
         * Shows a group's details, owner, difficulty, age range and organization in a dialog
         * closed by its own OK button. The organization logo is loaded through Picasso when a
         * media id exists; otherwise the launcher icon is shown.
         */
        private void showGroupInfo(Group group) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(MyChallengesActivity.this);
            final AlertDialog infoDialog = dialog.create();
            infoDialog.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.group_info, null);

            TextView tvGroupName = v.findViewById(R.id.group_name);
            TextView tvGroupDetails = v.findViewById(R.id.group_details);
            TextView tvOwnerName = v.findViewById(R.id.owner_name_text);
            TextView tvDifficultyLevel = v.findViewById(R.id.difficulty_level_text);
            TextView tvAgeGroup = v.findViewById(R.id.age_qualified_text);
            final Button okButton = v.findViewById(R.id.button_ok);

            // The char '-' joins the two ages. For example, ages 18 and 40 give "Age Group : 18
            // yrs-40 yrs".
            tvAgeGroup.setText("Age Group : " + group.getMinAge() + " yrs" + '-' + group.getMaxAge() + " yrs");

            ImageView orgIcon = v.findViewById(R.id.org_logo);
            TextView tvOrgName = v.findViewById(R.id.group_org_name);


            tvGroupName.setText(group.getName());
            tvGroupDetails.setText(group.getDescription());
            tvOwnerName.setText("By: " + group.getOwner().getDisplayName());
            tvDifficultyLevel.setText("Difficulty: " + getChallengeComplexity(group.getComplexity()));

            Organization organization = group.getOrganization();
            tvOrgName.setText(organization.getName());

            UserUploadedMedia file = organization.getOrgLogo();
            // A missing logo or a media id of 0 both fall back to the launcher icon.
            if (file != null && (file.getId() != 0)) {
                String picURL = "/webservices/getUploadedImage/" + file.getId();
                AppUtil.setImageUsingPicasso(orgIcon.getContext(), picURL, orgIcon);
            } else {
                orgIcon.setImageResource(R.mipmap.launcher_icon);
            }

            infoDialog.setView(v);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.dismiss();
                }
            });

            infoDialog.show();
        }

        /**
         * Asks the user to accept or reject the challenge. Accept sends status 3 and Reject sends
         * status 4, each after showing progress. Closing the dialog any other way sends nothing.
         */
        private void showAcceptReject(final DailyChallengeLog dailyChallengeLog, final long groupId) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            showProgress(true);
                            // 3 = accepted
                            mRequestQueue.add(updateChallengeStatus(3, dailyChallengeLog.getId(), groupId));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            showProgress(true);
                            // 4 = rejected
                            mRequestQueue.add(updateChallengeStatus(4, dailyChallengeLog.getId(), groupId));
                            break;
                    }
                }
            };

            AlertDialog.Builder infoDialog = new AlertDialog.Builder(MyChallengesActivity.this);
            infoDialog.setTitle("Today's Challenge");
            infoDialog.setMessage(dailyChallengeLog.getDailyChallenge().getChallenge().getDescription());
            infoDialog.setPositiveButton("Accept", dialogClickListener)
                    .setNegativeButton("Reject", dialogClickListener).show();
        }

        /**
         * Asks the user to confirm completion. Completed sends status 5 after showing progress,
         * and Cancel just dismisses the dialog.
         */
        private void showCompleted(final DailyChallengeLog dailyChallengeLog, final long groupId) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            showProgress(true);
                            // 5 = completed
                            mRequestQueue.add(updateChallengeStatus(5, dailyChallengeLog.getId(), groupId));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder infoDialog = new AlertDialog.Builder(MyChallengesActivity.this);
            infoDialog.setTitle("Today's Challenge");
            infoDialog.setMessage(dailyChallengeLog.getDailyChallenge().getChallenge().getDescription());
            infoDialog.setPositiveButton("Completed", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
        }
    }

    /**
     * Builds a PUT that carries the patient, new status, challenge log id and group id as query
     * parameters. The response body is only logged. On success the whole challenge set is fetched
     * again; on failure a toast is shown and the list is left unchanged.
     */
    private StringRequest updateChallengeStatus(int status, long challengeId, long groupId) {
        String url = "https://www.health-portal.example/groupChallenge/updateStatus?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext()) + "&status=" + status + "&challengeLogId=" + challengeId + "&groupId=" + groupId;
        StringRequest patientChallengesRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "status update : " + response);
                // Progress is hidden and then shown again right away by loadCurrentChallenges. It
                // stays up until that fetch finishes.
                showProgress(false);
                loadCurrentChallenges();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
                showProgress(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = super.getHeaders();
                return AppUtil.addHeadersForApp(getApplicationContext(), header);
            }
        };
        return patientChallengesRequest;
    }

}
