/*
 * Builds the whole screen in code inside onCreate. The root is a RelativeLayout coloured from a
 * fresh UiThemeManager config, and each child is placed by layout rules, several of them against
 * the title's id. The controller is created last, with an InboxViewListener built on this
 * activity, and starts loading at once. The package-private showLoading, hideLoading and
 * showEmptyView switch which of the loading indicator, the empty text and the list is visible.
 */
package com.quadavan.inbox;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKBaseActivity;
import com.quadavan.R;
import com.quadavan.inbox.views.BKInboxView;
import com.quadavan.preferences.UiThemeManager;

/**
 * The inbox screen: a title bar with a close button, a divider, and below it the messages grouped
 * by day (BKInboxView), a loading indicator or the empty text. A message id passed in
 * EXTRA_MESSAGE_ID is opened once the list is loaded.
 */
public class BKInboxActivity extends BKBaseActivity {

    /**
     * Intent extra key for the message id; InboxLauncher sets it only when the id is non-empty, so
     * getStringExtra may return null.
     */
    public static final String EXTRA_MESSAGE_ID = "bk";

    RelativeLayout rootLayout;
    BKInboxView inboxView;
    InboxListener inboxListener;
    InboxController controller;
    private ProgressBar loadingView;
    private TextView emptyView;
    private UiThemeManager.ThemeConfig theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyDefaults runs before any theme field is read below.
        theme = UiThemeManager.getInstance().newConfig();
        theme.applyDefaults();
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(theme.backgroundColor);
        setContentView(rootLayout);

        int padding = dp(12);
        TextView titleView = new TextView(this);
        // A generated id is needed because the close button and the divider are positioned
        // relative to the title with addRule, which takes a view id.
        titleView.setId(View.generateViewId());
        titleView.setText(theme.title);
        titleView.setTextColor(theme.titleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(titleView, titleParams);

        TextView closeView = new TextView(this);
        closeView.setText(theme.cancelText);
        closeView.setTextColor(theme.cancelColor);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setOnClickListener(new CloseClickListener(this));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligning the baselines keeps the close text on the same text line as the larger title.
        closeParams.addRule(RelativeLayout.ALIGN_BASELINE, titleView.getId());
        rootLayout.addView(closeView, closeParams);

        View divider = new View(this);
        divider.setId(R.id.INBOX_DIVIDER_ID);
        divider.setBackgroundColor(theme.strokeColor);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dp(1));
        dividerParams.addRule(RelativeLayout.BELOW, titleView.getId());
        rootLayout.addView(divider, dividerParams);

        loadingView = new ProgressBar(this);
        RelativeLayout.LayoutParams centred = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centred.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(loadingView, centred);

        emptyView = new TextView(this);
        emptyView.setText("No messages");
        emptyView.setTextColor(theme.hintColor);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // emptyView gets its own params object built from centred, because centred is already
        // attached to loadingView.
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(centred));
        // onCreate runs on the UI thread, so runOnUiThread executes the task immediately instead
        // of queuing it.
        runOnUiThread(new AddViewTask(this, emptyView));

        inboxListener = new InboxViewListener(this);
        // With no message id passed the extra is null, and the controller then opens nothing after
        // loading.
        controller = new InboxController(this, inboxListener, getIntent().getStringExtra(EXTRA_MESSAGE_ID));
        // load calls the listener with loading set to true straight away, so it must come after
        // every view has been created.
        controller.load();
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels for this display and truncates the result:
        // at density 2.0, dp(12) is 24, and at 1.5, dp(1) is 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    void showLoading() {
        // Nothing else is hidden, so the list or the empty text stays as it was underneath.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the loading indicator and the empty text; the list shows again.
     */
    void hideLoading() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        if (inboxView != null) {
            inboxView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the list and the empty text change here; the loading indicator keeps its current
     * visibility.
     */
    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        if (inboxView != null) {
            inboxView.setVisibility(View.GONE);
        }
    }

    public InboxController getController() {
        return controller;
    }

    TextView getEmptyView() {
        return emptyView;
    }
}
