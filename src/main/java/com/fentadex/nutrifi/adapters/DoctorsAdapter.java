/*
 * Binds a list of organisation members to RecyclerView rows, each showing a round profile picture,
 * the display name, the speciality and a booking button. onCreateViewHolder inflates a row, and
 * the ViewHolder looks up its four views once. onBindViewHolder fills those views from the member
 * at that position and wires the button. The button starts one of two appointment screens
 * depending on an integer resource, and only the detailed screen receives the member's details as
 * extras. The adapter reads the list it was given directly, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.AddAppointmentActivity;
import com.fentadex.nutrifi.AddAppointmentActivityEmpty;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.CircleTransform;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's reference; getItemCount and onBindViewHolder both index
     * into it.
     */
    List<OrgMembersVO> orgMembersVOList;
    /**
     * Used to start the booking activities, read resources and drive Picasso, while row inflation
     * uses the parent's context.
     */
    Context context;

    public DoctorsAdapter(Context context, List<OrgMembersVO> orgMembersVOList) {
        this.context = context;
        this.orgMembersVOList = orgMembersVOList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fentadex, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Declared final so the click listener created below can capture this member for the
        // intent extras.
        final OrgMembersVO orgMembersVO = orgMembersVOList.get(position);
        downloadAndSetUserPic(holder, orgMembersVO.getProfilePicId());
        holder.tv_name.setText(orgMembersVO.getDisplayName());
        holder.tv_specality.setText(orgMembersVO.getSpeciality());
        holder.book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the appointment_view_type resource equals 2, the plain screen opens with no
                // extras. Any other value opens the detailed screen prefilled from this member.
                if(context.getResources().getInteger(R.integer.appointment_view_type) == 2){
                    context.startActivity(new Intent(context, AddAppointmentActivityEmpty.class));
                }else{
                    context.startActivity(new Intent(context, AddAppointmentActivity.class)
                            .putExtra("status", 1)
                            .putExtra("profileId",orgMembersVO.getUserProfileId()+"")
                            .putExtra("displayName",orgMembersVO.getDisplayName())
                            .putExtra("profilePicId",orgMembersVO.getProfilePicId())
                            .putExtra("speciality",orgMembersVO.getSpeciality()));
                }
            }
        });
    }

    private void downloadAndSetUserPic(ViewHolder holder, long userPicId) {
        // An id of 0 is taken to mean no uploaded picture, so the bundled drawable is shown
        // without any network request.
        if(userPicId!=0) {
            String url = "https://www.clinic-portal.example/webservices/getUploadedImage/"+ userPicId;
            Log.d("CommentsAdapter", "Url=" + url);
            // The URL passes through AppVolley.rewriteUrl before loading. A failed download falls
            // back to the same default drawable, and both paths crop the image into a circle.
            Picasso.with(context).load(AppVolley.rewriteUrl(context, url))
                    .error(R.drawable.doctor_profile_chat)
                    .transform(new CircleTransform())
                    .into(holder.ivUserPic);
        }else{
            Picasso.with(context).load(R.drawable.doctor_profile_chat)
                    .transform(new CircleTransform())
                    .into(holder.ivUserPic);
        }
    }

    @Override
    public int getItemCount() {
        return orgMembersVOList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_specality;
        public ImageView ivUserPic;
        public Button book_btn;

        public ViewHolder(View view) {
            super(view);
            ivUserPic = (ImageView) view.findViewById(R.id.iv_user_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_specality = (TextView) view.findViewById(R.id.tv_specality);
            book_btn = (Button) view.findViewById(R.id.book_btn);
        }
    }
}
