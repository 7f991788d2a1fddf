/*
 * Builds one inbox message row from the shared group-name list and per-group message map, and
 * resolves its message once at construction by group name and then child index. Taps on the Delete
 * label and on the row both go through the hosting BKInboxActivity's controller. If the row is
 * hosted in any other kind of Context, those taps do nothing. When a message has more than one
 * activity, a row tap builds an AlertDialog chooser backed by a PopupAdapter, with this row as its
 * PopupListener. onItemSelected then closes that dialog and opens the chosen activity, and
 * onDismiss clears the stored dialog. With one activity or none, the row opens position 0
 * directly.
 */
package com.quadavan.inbox.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.inbox.BKInboxActivity;
import com.quadavan.inbox.InboxListener;
import com.quadavan.inbox.PopupAdapter;
import com.quadavan.inbox.PopupListener;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.preferences.UiThemeManager;
import com.quadavan.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One message of the inbox: its title (bold while unread), its time and a delete button. A tap
 * opens its activity, or first asks which one when the message has several.
 */
public class BKInboxChildRow extends LinearLayout implements PopupListener {

    /**
     * Resolved once in the constructor, so later changes to the map do not change which message
     * this row deletes or opens.
     */
    private final InboxMessage message;
    private final int groupIndex;
    private final int childIndex;
    private final ArrayList<String> groupNames;
    private final HashMap<String, ArrayList<InboxMessage>> itemsByGroup;
    /**
     * The chooser dialog while it is showing, otherwise null. showChooser sets it and onDismiss
     * clears it.
     */
    private AlertDialog chooser;

    public BKInboxChildRow(Context context, InboxListener listener, int groupIndex, int childIndex,
                           ArrayList<String> groupNames, HashMap<String, ArrayList<InboxMessage>> itemsByGroup) {
        super(context);
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.groupNames = groupNames;
        this.itemsByGroup = itemsByGroup;
        // Map.get returns null for an unknown group name, so a bad groupIndex, childIndex or group
        // name throws here before any view is built.
        this.message = itemsByGroup.get(groupNames.get(groupIndex)).get(childIndex);
        UiThemeManager.ThemeConfig theme = UiThemeManager.getInstance().newConfig();
        theme.applyDefaults();
        // Converts 12 dp to pixels at the screen density, for example 36 px at density 3.0. The
        // value is used on all four sides and again as the gap before Delete.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setOrientation(HORIZONTAL);
        setPadding(padding, padding, padding, padding);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(message.getTitle());
        title.setTextColor(theme.textColor);
        title.setTypeface(message.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        texts.addView(title);
        TextView time = new TextView(context);
        time.setText(DateUtils.formatTime(message.getDateSeconds()));
        time.setTextColor(theme.hintColor);
        texts.addView(time);
        // A width of 0 with weight 1 gives the text column all the width left after Delete, so a
        // long title cannot push the Delete label out of the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView delete = new TextView(context);
        delete.setText("Delete");
        delete.setTextColor(theme.cancelColor);
        delete.setPadding(padding, 0, 0, 0);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BKInboxActivity activity = getInboxActivity();
                if (activity != null) {
                    // The row does not remove itself; it only asks the controller to delete the
                    // message.
                    activity.getController().deleteMessage(message);
                }
            }
        });
        addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only more than one activity needs a choice; otherwise position 0 is opened
                // without a dialog.
                if (message.getActivities().size() > 1) {
                    showChooser();
                } else {
                    onItemSelected(0);
                }
            }
        });
    }

    private BKInboxActivity getInboxActivity() {
        // Returns null for any other Context, and both click paths then skip their action.
        return getContext() instanceof BKInboxActivity ? (BKInboxActivity) getContext() : null;
    }

    private void showChooser() {
        // The adapter receives this row as its PopupListener, together with the same indices and
        // collections that located the message.
        PopupAdapter adapter = new PopupAdapter(this, groupIndex, childIndex, groupNames, itemsByGroup);
        chooser = new AlertDialog.Builder(getContext())
                .setTitle(message.getTitle())
                .setAdapter(adapter, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, including the one in onItemSelected, so chooser
                        // never keeps a closed dialog.
                        BKInboxChildRow.this.onDismiss();
                    }
                })
                .create();
        chooser.show();
    }

    @Override
    public void onItemSelected(int position) {
        // chooser is null when a single-activity row calls this directly with position 0.
        if (chooser != null) {
            chooser.dismiss();
        }
        BKInboxActivity activity = getInboxActivity();
        if (activity != null) {
            // position indexes the message's list of activities.
            activity.getController().openMessage(message, position);
        }
    }

    @Override
    public void onDismiss() {
        chooser = null;
    }
}
