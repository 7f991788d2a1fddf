/*
 * Shows a thread of record comments in a RecyclerView laid out like a chat. Comments whose role is
 * the patient role are right-aligned with no picture; those of any other role are left-aligned
 * with the commenter's picture. Each bind sets the name, the comment text, a locally shifted date
 * and the alignment. Picasso loads the picture asynchronously from an image URL passed through
 * AppVolley.rewriteUrl, or a default drawable when the picture id is 0.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    List<RecordCommentsVO> recordCommentsVOs;
    Context context;

    public CommentsAdapter(Context context, ArrayList<RecordCommentsVO> recordCommentsVOs) {
        this.context = context;
        this.recordCommentsVOs = recordCommentsVOs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_comments, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecordCommentsVO recordCommentsVO = recordCommentsVOs.get(position);
        downloadAndSetUserPic(holder, recordCommentsVO.getProfilePicId(), recordCommentsVO);
        holder.tvUserName.setText(recordCommentsVO.getUserName());

        // The pattern gives weekday, month, day, year and a 12-hour time with AM/PM.
        SimpleDateFormat fmt = new SimpleDateFormat("EEE, MMM dd, yyyy h:mm a");

        String timeZone = Calendar.getInstance().getTimeZone().getID();

        // Adds the device zone's UTC offset at that instant to the stored time, and the formatter
        // then applies the device zone again. In a zone at UTC+5:30, the shown clock time is 5 h
        // 30 min later than the stored instant's local time.
        Date local = new Date(recordCommentsVO.getCommentedDate().getTime()
                + TimeZone.getTimeZone(timeZone)
                .getOffset(recordCommentsVO.getCommentedDate().getTime()));

        holder.tvDateCommented.setText(fmt.format(local));

        //update alignment
        if (recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT) {
            // The 200 px right padding keeps other roles' comments away from the right edge, and
            // patients get the mirror padding. Both branches set gravity and padding because
            // recycled holders can switch roles.
            holder.llComment.setGravity(Gravity.LEFT);
            holder.llComment.setPadding(0,0,200,0);

        } else {
            holder.llComment.setGravity(Gravity.RIGHT);
            holder.llComment.setPadding(200,0,0,0);
        }

        holder.tvComment.setText(recordCommentsVO.getComment());
    }

    /**
     * Shows or hides the picture view by role and starts the Picasso load into it; the image
     * arrives later, after this method returns.
     */
    private void downloadAndSetUserPic(ViewHolder holder, long userPicId, RecordCommentsVO recordCommentsVO) {

        int doctorPic = R.drawable.doctor_profile_chat;

        // Comments of other roles show the commenter's picture; the patient's own have none.
        if(recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT){
            holder.ivUserPic.setVisibility(View.VISIBLE);

            // A non-zero id fetches the uploaded image by appending the id to the service path,
            // showing the user_chat drawable until it arrives.
            if (userPicId != 0) {
                String url = "https://www.clinic-service.example/webservices/getUploadedImage/" + userPicId;
                Log.d(CommentsAdapter.class.getSimpleName(), "Url=" + url);

                Picasso.with(context)
                        .load(AppVolley.rewriteUrl(context, url))
                        .placeholder((recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT) ? R.drawable.user_chat : doctorPic)
                        .into(holder.ivUserPic);
            } else {
                // An id of 0 loads the drawable directly, with no network call.
                Picasso.with(context)
                        .load((recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT) ? R.drawable.user_chat : doctorPic)
                        .into(holder.ivUserPic);
            }

        }else{
            // The view is hidden rather than left as is, so a holder recycled from another role's
            // comment does not keep that picture.
            holder.ivUserPic.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return recordCommentsVOs.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivUserPic;
        public TextView tvUserName;
        public TextView tvDateCommented;
        public TextView tvComment;
        public LinearLayout llComment;

        public ViewHolder(View view) {
            super(view);
            ivUserPic = (ImageView) view.findViewById(R.id.iv_user_pic);
            tvUserName = (TextView) view.findViewById(R.id.user_name);
            tvDateCommented = (TextView) view.findViewById(R.id.tv_date_commented);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            llComment = (LinearLayout) view.findViewById(R.id.ll_comments);
        }
    }
}
