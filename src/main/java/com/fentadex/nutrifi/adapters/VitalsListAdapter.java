/*
 * Backs a list view with VitalListVO rows, each showing the item's content and measure, with a
 * checkbox shown and ticked only when the item is flagged as a new value. Rows are recycled: a
 * freshly inflated row keeps its child views in a DataHolder stored as the view's tag, and a
 * reused row reads that holder back instead of looking the views up again. The backing list is
 * held by reference, so changes made to it through getData reach the screen only once the adapter
 * is notified.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.GraphViewActivity;
import com.fentadex.nutrifi.vo.VitalListVO;

import java.util.ArrayList;

public class VitalsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; getCount and getItem read it live on every call.
     */
    private ArrayList<VitalListVO> data;

    public VitalsListAdapter(Context context, ArrayList<VitalListVO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the same list instance the adapter renders from, not a copy.
     */
    public ArrayList<VitalListVO> getData() {
        return data;
    }

    @Override
    public VitalListVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new holder is built on every call but kept only for a freshly inflated row; for a
        // recycled row it is replaced by the tagged one.
        DataHolder mDataHolder = new DataHolder();
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.vitals_list_row, parent, false);
            mDataHolder.vital_title = (TextView) vi
                    .findViewById(R.id.vital_name);
            mDataHolder.view_graph = (TextView) vi
                    .findViewById(R.id.view_graph);
            mDataHolder.vital_details = (TextView) vi
                    .findViewById(R.id.vital_detail);
            mDataHolder.checkBoxMedication = (CheckBox) vi.findViewById(R.id.checkBoxVital);
            // The tag is what lets the else branch recover the views; a recycled view without a
            // DataHolder tag would fail the cast there.
            vi.setTag(mDataHolder);
        } else {
            mDataHolder = (DataHolder) vi.getTag();
        }
        final VitalListVO vital = getItem(position);

        mDataHolder.vital_title.setText(vital.getContent());
        mDataHolder.vital_details.setText(vital.getMeasure());
        // Both branches set visibility and checked state because a recycled row would otherwise
        // keep the previous item's checkbox state.
        if (vital.isNewValue) {
            mDataHolder.checkBoxMedication.setVisibility(View.VISIBLE);
            mDataHolder.checkBoxMedication.setChecked(true);
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space, so row layouts line up
            // whether or not an item is new.
            mDataHolder.checkBoxMedication.setVisibility(View.INVISIBLE);
            mDataHolder.checkBoxMedication.setChecked(false);
        }
        mDataHolder.view_graph.setVisibility(View.GONE);
        // The final vital is captured for this bind; rebinding a recycled row replaces the
        // listener, so a click always opens the current item.
        mDataHolder.view_graph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The graph screen receives the item's schema key under "type" and its content
                // text under "type_name".
                context.startActivity(new Intent(context, GraphViewActivity.class).putExtra("type", vital.getShcema_key()).putExtra("type_name", vital.getContent()));


            }
        });
        return vi;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class DataHolder {
        TextView vital_title;
        TextView view_graph;
        CheckBox checkBoxMedication;
        TextView vital_details;

    }

}
