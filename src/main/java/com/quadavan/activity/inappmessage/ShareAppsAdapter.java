/*
 * A list adapter over the apps that can take a share. For each position it builds, or reuses, a
 * vertical cell holding an icon and a label, then fills both from the app's ResolveInfo through
 * the stored context's PackageManager.
 */
package com.quadavan.activity.inappmessage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The apps that can take the share: each one's icon above its name.
 */
public class ShareAppsAdapter extends BaseAdapter {
    private Context context;
    private List<ResolveInfo> apps;

    public ShareAppsAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // Reads the list given at construction directly, so it must not be null and later changes
        // to it show up in the count.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a cell built by this method, with the image as child 0
        // and the text as child 1; the casts below rely on that order.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(10, 10, 10, 10);
            // The icon is fixed at 96 by 96 pixels, not density-scaled units.
            cell.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(96, 96));
            TextView name = new TextView(parent.getContext());
            name.setGravity(Gravity.CENTER);
            // Caps long app names at two lines so the cells stay even.
            name.setMaxLines(2);
            cell.addView(name);
        }
        // Icon and label are loaded again on every call, including for recycled cells, so a reused
        // cell never keeps another app's icon.
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo app = apps.get(position);
        ((ImageView) cell.getChildAt(0)).setImageDrawable(app.loadIcon(packageManager));
        ((TextView) cell.getChildAt(1)).setText(app.loadLabel(packageManager));
        return cell;
    }
}
