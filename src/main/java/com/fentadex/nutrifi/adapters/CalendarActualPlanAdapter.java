/*
 * Lists groups of diary entries for the nutrition calendar, one row per group, showing the time
 * consumed and two multi-line columns of food names and serving details. Each entry adds one line
 * to each column in the same order, so the lines of the two TextViews line up. Rows are recycled
 * through a holder in the view tag, and every bind replays a push-up animation on the row.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.GroupNutritionDiaryVO;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Nutrition calendar adapter
 */

public class CalendarActualPlanAdapter extends BaseAdapter {
    Context mContext;
    DataHolder mDataHolder;
    ArrayList<GroupNutritionDiaryVO> data;

    public CalendarActualPlanAdapter(Context context, ArrayList<GroupNutritionDiaryVO> data){
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GroupNutritionDiaryVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        mDataHolder = new DataHolder();

        if (v == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.calendar_row_view_v3, parent, false);
            mDataHolder.time = (TextView) v.findViewById(R.id.time);
            mDataHolder.timeDesc = (TextView)v.findViewById(R.id.timeDesc);
            mDataHolder.rc_food_item = (TextView)v.findViewById(R.id.rc_food_item);
            mDataHolder.rc_food_item_details = (TextView)v.findViewById(R.id.rc_food_item_details);
            v.setTag(mDataHolder);

        } else {
            mDataHolder = (DataHolder) v.getTag();

        }

        GroupNutritionDiaryVO planVO = data.get(position);
        // "h:mm a" gives an unpadded hour in the device zone, such as 9:05 AM. getTimeConsumed is
        // read as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        mDataHolder.time.setText(sdf.format(new Date(planVO.getTimeConsumed())));
        ArrayList<NutritionDiaryVO> nutritionDiaryVOs = planVO.getDiaryList();
        String foodItems = "";
        // Each name is prefixed with a space, cut to 25 characters by AppUtil.truncateString and
        // preceded by a newline, so the column text starts with a blank line. An empty diary list
        // leaves it empty.
        for(NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs){
            foodItems = foodItems + "\n"+ AppUtil.truncateString(" "+nutritionDiaryVO.getFoodName(),25) ;
        }
        mDataHolder.rc_food_item.setText(foodItems);

        String foodDetails = "";
        for(NutritionDiaryVO nutritionDiaryVO : nutritionDiaryVOs){
            ServingSizeVO serSizeVO = nutritionDiaryVO.getServingSize();
            // For 2 servings of size "cup" with quantity 240 and measure "ml", the line reads "2
            // cup (240 ml)" before being cut to 30 characters. A null serving size throws here.
            foodDetails = foodDetails + "\n"+ AppUtil.truncateString(nutritionDiaryVO.getNoOfServings() + " " + serSizeVO.getSize() +" ("+serSizeVO.getQuantity()+" "+serSizeVO.getMeasure()+")",30);

        }
        mDataHolder.rc_food_item_details.setText(foodDetails);

        // The animation starts on every getView, so rows rebound while scrolling animate again.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
        animation.setBackgroundColor(mContext.getResources().getColor(R.color.fentadex_blue));
        animation.setDuration(500);
        v.startAnimation(animation);

        return v;

    }
    static class DataHolder {
        TextView time;
        TextView timeDesc;

        TextView rc_food_item;
        TextView rc_food_item_details;
    }

}
