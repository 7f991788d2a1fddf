/*
 * A padded text row that reports its fixed position to the PopupListener when tapped. The listener
 * decides what that position opens.
 */
package com.quadavan.inbox.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quadavan.inbox.PopupListener;

/**
 * One activity offered by a message with several; a tap chooses it.
 */
public class BKPopupRow extends TextView {

    public BKPopupRow(Context context, String label, final int position, final PopupListener listener) {
        super(context);
        // 14 dp converted to pixels at the screen density, applied equally on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setText(label);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position);
            }
        });
    }
}
