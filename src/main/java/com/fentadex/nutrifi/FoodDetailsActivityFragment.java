/*
 * Lists one family of food packages as rows with plus and minus buttons and reports every quantity
 * change to the hosting activity. onCreate picks package names and prices from resource arrays by
 * the food_type_id argument, setAdapterForList turns them into FoodOrderVO items, and
 * FoodItemAdapter renders them. Each button press updates the row holder's count and the backing
 * item, then passes that item to OnFragmentInteractionListener. onAttach requires the activity to
 * implement that listener, and onDetach clears it.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodOrderVO;

import java.util.ArrayList;

public class FoodDetailsActivityFragment extends ListFragment {

    private OnFragmentInteractionListener mListener;

    public FoodDetailsActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set with a food_type_id string: "0", "1" and "2" select millet, fruit
        // and snack packages, and any other value leaves the list with no adapter.
        String foodTypeId = getArguments().getString("food_type_id");

        if (TextUtils.equals(foodTypeId, "0")) {
            String[] items = getResources().getStringArray(R.array.millet_packages);
            int[] itemsPrice = getResources().getIntArray(R.array.millet_packages_price);
            setAdapterForList(items, itemsPrice);
        } else if (TextUtils.equals(foodTypeId, "1")) {

            String[] items = getResources().getStringArray(R.array.fruits_package);
            int[] itemsPrice = getResources().getIntArray(R.array.fruits_package_price);
            setAdapterForList(items, itemsPrice);

        } else if (TextUtils.equals(foodTypeId, "2")) {

            String[] items = getResources().getStringArray(R.array.snacks_package);
            int[] itemsPrice = getResources().getIntArray(R.array.snacks_package_price);
            setAdapterForList(items, itemsPrice);

        }

    }

    /**
     * Names and prices are paired by index, so itemsPrice must have at least as many entries as
     * items or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private void setAdapterForList(String[] items, int[] itemsPrice) {
        ArrayList<FoodOrderVO> foodItems = new ArrayList<>();
        int i = 0;
        for (String item : items) {

            FoodOrderVO foodItem = new FoodOrderVO();
            // The id is a random double, so it differs between runs and uniqueness is not
            // guaranteed.
            foodItem.setFoodId(Math.random());
            // Every item is tagged Millet whichever food type was chosen.
            foodItem.setItemType("Millet");
            foodItem.setItemName(item);
            // Only the first three millet items get a details text, from the millet package
            // strings; fruit and snack items and later items get no details set here.
            if (TextUtils.equals(getArguments().getString("food_type_id"), "0")) switch (i) {
                case 0:
                    foodItem.setItemDetails(getResources().getString(R.string.millet_package_type_1));
                    break;
                case 1:
                    foodItem.setItemDetails(getResources().getString(R.string.millet_package_type_2));
                    break;
                case 2:
                    foodItem.setItemDetails(getResources().getString(R.string.millet_package_type_3));
                    break;
                default:
                    break;
            }

            // The post-increment moves i to the next pair only after this price is read; e.g. the
            // second item reads itemsPrice[1] and leaves i at 2.
            foodItem.setPrice(itemsPrice[i++]);
            foodItems.add(foodItem);
        }

        setListAdapter(new FoodItemAdapter(getActivity(), foodItems));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host without the interface fail at attach time rather than on
            // the first button press.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops clicks after detach from reaching the old activity; the
        // click handler checks for null.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(FoodOrderVO item);
    }

    /**
     * Adapter over the fragment's item list; the quantities it shows and edits are stored in the
     * FoodOrderVO objects themselves.
     */
    public class FoodItemAdapter extends BaseAdapter {

        Context mContext;
        ArrayList<FoodOrderVO> data;

        public FoodItemAdapter(Context context, ArrayList<FoodOrderVO> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public FoodOrderVO getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            Holder mDataHolder = new Holder();
            FoodOrderVO timeFoodVO = data.get(position);

            // A row is inflated only when no recycled view is offered; a recycled row reuses its
            // Holder from the tag, and its button listeners are rebound to the current position.
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_meal_time, parent, false);

                mDataHolder.foodName = (TextView) v.findViewById(R.id.rmt_food_name);
                mDataHolder.details = (TextView) v.findViewById(R.id.rmt_food_details);
                mDataHolder.foodTakenCount = (TextView) v.findViewById(R.id.rmt_number_quantity);

                mDataHolder.plusButton = (ImageButton) v.findViewById(R.id.rmt_number_quantity_plus);
                mDataHolder.plusButton.setOnClickListener(updateCount(mDataHolder, true, position));

                mDataHolder.minusButton = (ImageButton) v.findViewById(R.id.rmt_number_quantity_minus);
                mDataHolder.minusButton.setOnClickListener(updateCount(mDataHolder, false, position));

                v.setTag(mDataHolder);
            } else {
                mDataHolder = (Holder) v.getTag();
            }

            mDataHolder.foodName.setText(AppUtil.truncateString(timeFoodVO.getItemName() + " Rs " + timeFoodVO.getPrice(), 50));
            mDataHolder.details.setText(timeFoodVO.getItemDetails());
            // Seeds the holder's running count from the item, so the buttons start from the stored
            // quantity.
            mDataHolder.foodCount = timeFoodVO.getQuantity();
            mDataHolder.foodTakenCount.setText(timeFoodVO.getQuantity() + "");
            mDataHolder.plusButton.setOnClickListener(updateCount(mDataHolder, true, position));
            mDataHolder.minusButton.setOnClickListener(updateCount(mDataHolder, false, position));

            return v;
        }

        private View.OnClickListener updateCount(final Holder mDataHolder, final boolean inc, final int position) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Log.d("MealTimeAdapter", "inc the count :" + mDataHolder.foodCount);

                    if (inc) { // add
                        // The count is floored at zero: plus always increments a non-negative
                        // value, and minus acts only above zero, so minus from 1 gives 0 and a
                        // second minus keeps 0.
                        if (mDataHolder.foodCount >= 0)
                            mDataHolder.foodCount++;

                    } else { // minus

                        if (mDataHolder.foodCount > 0)
                            mDataHolder.foodCount--;
                    }
                    mDataHolder.foodTakenCount.setText(mDataHolder.foodCount + "");
                    // Writes the new count into the item itself, so the adapter data and the
                    // listener see the same object.
                    data.get(position).setQuantity(mDataHolder.foodCount);
                    if (null != mListener)
                        mListener.onFragmentInteraction(data.get(position));

                }
            };
        }

        class Holder {
            TextView foodName, details;
            TextView foodTakenCount;
            ImageButton plusButton, minusButton;
            int foodCount; // foodCount clicked so far
        }

    }

}
