/*
 * Plays a looping four-frame box animation for a group-challenge message that is passed in the
 * intent as JSON. It also shows the message's organisation logo and owner name and tells the
 * server that the challenge status changed. Tapping the animation opens MyChallengesActivity and
 * closes this task's activities. The status request is queued only when the message parses and
 * carries non-zero challenge log and group ids.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.fentadex.nutrifi.vo.GCMGroupChallangeMessageVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AnimationActivity extends Activity {

    AnimationDrawable Anim;
    ImageView iv1;
    GCMGroupChallangeMessageVO gcmGroupChallangeMessageVO;
    private TextView ownerName;
    private ImageView orgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
        }

        setContentView(R.layout.animation_layout);
        orgLogo = (ImageView) findViewById(R.id.org_logo);
        ownerName = (TextView) findViewById(R.id.owner_name_text);

        // Date fields in the message must use this day-name, month, day, year pattern for Gson to
        // parse them.
        Gson gson = new GsonBuilder()
                .setDateFormat("E, MMM dd, yyyy")
                .create();

        // A missing extra falls back to an empty string, which Gson turns into null, so every
        // block that checks the message is skipped.
        gcmGroupChallangeMessageVO = gson.fromJson(getIntent().getExtras().getString("GCMGroupChallangeMessage", ""), GCMGroupChallangeMessageVO.class);

        if (gcmGroupChallangeMessageVO != null) {
            // A file id of 0 means there is no logo. Otherwise the image is loaded from the
            // uploaded-image path for that id.
            if (gcmGroupChallangeMessageVO.getOrgLogoFileId() != 0) {
                String picURL = "/webservices/getUploadedImage/" + gcmGroupChallangeMessageVO.getOrgLogoFileId();
                AppUtil.setImageUsingPicasso(orgLogo.getContext(), picURL, orgLogo);
            }

            // An empty or missing owner name leaves the text view at its layout default.
            if (!TextUtils.isEmpty(gcmGroupChallangeMessageVO.getOwnerName())) {
                ownerName.setText(gcmGroupChallangeMessageVO.getOwnerName());
            }
        }

        iv1 = (ImageView) findViewById(R.id.imageview);

        try {
            BitmapDrawable frame1, frame2, frame3, frame4;
            // Each drawable is cast to BitmapDrawable. A resource of another type throws, the
            // catch below prints the error, and the image view is left without an animation.
            frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.anim_box1);
            frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.anim_box2);
            frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.anim_box3);
            frame4 = (BitmapDrawable) getResources().getDrawable(R.drawable.anim_box4);

            // Typical AnimationDrawable usage:
            Anim = new AnimationDrawable();

            // Four frames of 200 ms each make one 800 ms cycle, which setOneShot(false) repeats.
            Anim.addFrame(frame1, 200);
            Anim.addFrame(frame2, 200);
            Anim.addFrame(frame3, 200);
            Anim.addFrame(frame4, 200);

            Anim.setOneShot(false);

            iv1.setBackgroundDrawable(Anim);

            Handler handler = new Handler();

            // Starting after 100 ms lets the drawable attach to the window first. Calling start
            // directly in onCreate can leave only the first frame showing.
            handler.postDelayed(new Runnable() {
                public void run() {

                    Anim.start();
                }
            }, 100);

        } catch (Exception e) {

            e.printStackTrace();

        }

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(AnimationActivity.this, MyChallengesActivity.class);

                startActivity(mainIntent);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so pressing back on the challenges screen does not come back here.
                finishAffinity();
                finish();
            }
        });

        if (gcmGroupChallangeMessageVO != null && gcmGroupChallangeMessageVO.getChallengeLogId() != 0 && gcmGroupChallangeMessageVO.getGroupId() != 0) {
            // Sends status 2 with the ids taken from the message.
            AppVolley.getRequestQueue().add(updateChallengeStatus(2, gcmGroupChallangeMessageVO.getChallengeLogId(), gcmGroupChallangeMessageVO.getGroupId()));
        }

    }

    /**
     * Builds a PUT request whose parameters all travel in the query string, with the patient id
     * read from AppUtil. Success is only logged, while a failure is logged and shows a
     * network-error toast.
     */
    private StringRequest updateChallengeStatus(int status, long challengeLogId, long groupId) {
        String url = "https://www.mealplanner.example/groupChallenge/updateStatus?patientId=" + AppUtil.getLoggedInPatientId(getApplicationContext())
                + "&status=" + status
                + "&challengeLogId=" + challengeLogId
                + "&groupId=" + groupId;
        StringRequest jsonRequest = new StringRequest(Request.Method.PUT,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {
                        Log.d("AnimationActivity", "status update : " + strResponse);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("AnimationActivity", "Json response : " + error.getMessage());
                AppUtil.showToast(getApplicationContext(), getString(R.string.networkError));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the headers from AppUtil on top of Volley's defaults each time the request
                // is sent.
                return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
            }
        };
        return jsonRequest;
    }


}
