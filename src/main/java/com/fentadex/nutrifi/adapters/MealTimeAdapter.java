/*
 * Lists the foods planned for one meal time. Each row shows the food name cut to 50 characters,
 * the advised serving, and a count of servings taken that plus and minus buttons change in steps
 * of 0.5. getView recycles rows through Holder and rebinds both buttons to listeners from
 * updateCount. Those listeners keep the working count in the holder and write every change
 * straight back into the TimeFoodVO at that position. Callers read the edited values through
 * getData.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.NutritionDiaryVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;

import java.util.ArrayList;

public class MealTimeAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<TimeFoodVO> data;
    ArrayList<NutritionDiaryVO> diaryList;

    public MealTimeAdapter(Context context, ArrayList<TimeFoodVO> data,
                           ArrayList<NutritionDiaryVO> diaryList) {
        mContext = context;
        this.data = data;
        this.diaryList = diaryList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public ArrayList<TimeFoodVO> getData(){
        return data;
    }

    @Override
    public TimeFoodVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class Holder {
        TextView foodName;
        TextView details;
        TextView foodTakenCount;
        /**
         * Working count for the row now bound, copied from the item in getView and changed by the
         * button listeners. Because it lives in the holder, it travels with the view when rows are
         * recycled.
         */
        double foodCount;
        ImageView plusButton;
        ImageView minusButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder mDataHolder = new Holder();
        TimeFoodVO timeFoodVO = (TimeFoodVO) data.get(position);

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_meal_time, parent, false);
            mDataHolder.foodName = (TextView) v.findViewById(R.id.rmt_food_name);
            mDataHolder.details = (TextView) v.findViewById(R.id.rmt_food_details);
            mDataHolder.foodTakenCount = (TextView) v.findViewById(R.id.rmt_number_quantity);
            mDataHolder.plusButton = (ImageView) v.findViewById(R.id.rmt_number_quantity_plus);
            mDataHolder.minusButton = (ImageView) v.findViewById(R.id.rmt_number_quantity_minus);
            v.setTag(mDataHolder);
        } else {
            mDataHolder = (Holder) v.getTag();
        }
        // Rebound on every call so recycled rows update the item now shown
        mDataHolder.plusButton.setOnClickListener(updateCount(mDataHolder, true, position));
        mDataHolder.minusButton.setOnClickListener(updateCount(mDataHolder, false, position));

        // Only advised foods have active buttons. For other foods the listeners stay attached, but
        // clicks are disabled.
        if (timeFoodVO.isAdvisedFood()) {
            mDataHolder.plusButton.setClickable(true);
            mDataHolder.minusButton.setClickable(true);
        } else {
            mDataHolder.plusButton.setClickable(false);
            mDataHolder.minusButton.setClickable(false);
        }

        mDataHolder.foodName.setText(AppUtil.truncateString(timeFoodVO.getFood()
                .getFoodName(), 50));
        // Shows the servings count and the serving size name, followed in brackets by that size's
        // quantity and measure.
        mDataHolder.details.setText(timeFoodVO.getNoOfServings() + " "
                + timeFoodVO.getServingSize().getSize() + " (" + timeFoodVO.getServingSize().getQuantity()
                + " " + timeFoodVO.getServingSize().getMeasure() + ")");
        // Reloaded from the item on every bind, so a recycled holder never carries a count over
        // from another food.
        mDataHolder.foodCount = timeFoodVO.getNoOfServingTaken();
        mDataHolder.foodTakenCount.setText("" + timeFoodVO.getNoOfServingTaken());
        return v;
    }

    /**
     * Plus adds 0.5 whenever the count is not negative, and minus subtracts 0.5 only when the
     * count is above zero. So from 0.5, one minus gives 0.0 and a further minus leaves it at 0.0.
     * The holder and position are captured when the listener is made, which getView redoes for
     * every bind.
     */
    private View.OnClickListener updateCount(final Holder mDataHolder, final boolean inc, final int position) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                Log.d("MealTimeAdapter" ,"inc the count :"+ mDataHolder.foodCount);
                if(inc){
                    if (mDataHolder.foodCount >= 0) {
                        mDataHolder.foodCount += 0.5;
                    }
                }else{
                    if (mDataHolder.foodCount > 0) {
                        mDataHolder.foodCount -= 0.5;
                    }
                }
                mDataHolder.foodTakenCount.setText("" + mDataHolder.foodCount);
                // Writing to the list item makes the change outlive the row view, so callers of
                // getData see it.
                data.get(position).setNoOfServingTaken(mDataHolder.foodCount);
            }
        };
    }
}
