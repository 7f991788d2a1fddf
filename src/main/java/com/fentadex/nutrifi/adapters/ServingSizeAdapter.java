/*
 * Backs a Spinner with the serving sizes of one FoodVO. The closed view and the drop-down rows
 * both go through bind, which differs only in the platform layout it inflates. A food without a
 * serving size list gets an empty list, so the spinner shows no items instead of failing on a null
 * list.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;

import java.util.ArrayList;

/**
 * Spinner items for the serving sizes of one food, shown as "cup (200 g)". The items are the
 * ServingSizeVOs themselves, so the spinner's selected item is the chosen serving size.
 */
public class ServingSizeAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ServingSizeVO> servingSizes;

    public ServingSizeAdapter(Context context, FoodVO foodVO) {
        this.mContext = context;
        this.servingSizes = foodVO.getServingSizes() != null ? foodVO.getServingSizes() : new ArrayList<ServingSizeVO>();
    }

    @Override
    public int getCount() {
        return servingSizes.size();
    }

    @Override
    public ServingSizeVO getItem(int position) {
        return servingSizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled convertView is reused as it is; both platform layouts have a TextView as
        // their root, which the cast depends on.
        TextView v = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false));
        ServingSizeVO servingSize = getItem(position);
        // A null size or measure prints as the text "null", since string concatenation turns null
        // into that word.
        v.setText(servingSize.getSize() + " (" + servingSize.getQuantity() + " " + servingSize.getMeasure() + ")");
        return v;
    }
}
