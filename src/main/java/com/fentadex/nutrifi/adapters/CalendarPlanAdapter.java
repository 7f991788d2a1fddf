/*
 * Lists the planned meal times for one calendar day, one row per time plan, showing the time, an
 * optional description, and two aligned columns of food names and serving details. It uses the
 * same row layout as CalendarActualPlanAdapter, adding the time description. Each TimeFoodVO
 * contributes one line to each column, in order. Rows are recycled through a holder kept in the
 * view tag, and every bind replays a push-up animation.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Nutrition calendar adapter
 */

public class CalendarPlanAdapter extends BaseAdapter{

    Context mContext;
    DataHolder mDataHolder;
    ArrayList<NutritionTimePlanVO> data;
    Calendar calendar;
    String day;
    long patientId;

    public CalendarPlanAdapter(Context context, ArrayList<NutritionTimePlanVO> data, String day, Calendar calendar,long patientId) {

        this.mContext = context;
        this.data = data;
        this.calendar = calendar;
        this.day = day;
        this.patientId = patientId;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NutritionTimePlanVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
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

        NutritionTimePlanVO planVO = data.get(position);
        // "hh:mm a" zero-pads the hour, so 9:05 gives 09:05 AM. The local Calendar shadows the
        // field of the same name, which this method leaves unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(planVO.getTimeConsumedTimeStamp());
        mDataHolder.time.setText(sdf.format(calendar.getTime()));

        // Clearing the description when it is empty matters because a recycled row would otherwise
        // keep the previous row's text.
        if(!TextUtils.isEmpty(planVO.getTimeConsumedDescription())){
            mDataHolder.timeDesc.setText(planVO.getTimeConsumedDescription());
        }else {
            mDataHolder.timeDesc.setText("");
        }

        List<TimeFoodVO> timeVOs = planVO.getTimeFoods();
        String foodItems = "";
        // Each name comes through getFood(), so a TimeFoodVO without a food throws. Names get a
        // leading space and are cut to 25 characters, each preceded by a newline.
        for(TimeFoodVO timeFoodVO : timeVOs){
            foodItems = foodItems + "\n"+ AppUtil.truncateString(" "+timeFoodVO.getFood().getFoodName(),25) ;
        }
        mDataHolder.rc_food_item.setText(foodItems);

        String foodDetails = "";
        for(TimeFoodVO timeFoodVO : timeVOs){
            // For 1 serving of size "bowl" with quantity 200 and measure "g", the line reads "1
            // bowl (200 g)" before being cut to 30 characters. The serving size must be non-null.
            foodDetails = foodDetails + "\n"+ AppUtil.truncateString(timeFoodVO.getNoOfServings() + " " + timeFoodVO.getServingSize().getSize() +" ("+timeFoodVO.getServingSize().getQuantity()+" "+timeFoodVO.getServingSize().getMeasure()+")",30);

        }
        mDataHolder.rc_food_item_details.setText(foodDetails);

        // Runs on every bind, tinting the animation background with the app's blue colour for 500
        // ms.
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
