/*
 * Builds on-screen tips from the screen-tips settings of an ActivityContext and returns them as
 * TipView objects. getTip picks a tip by event name through findTipForEvent, or else the first
 * untaken tip or a random one; the chosen tip's layout, dismiss options and animation are set, and
 * its requested and taken events are tracked. When no untaken tip is found, the stored activity
 * data is read with code 31111. ScreenTipsDataCallback then clears the taken flags through
 * resetTakenFlags, stores the data and calls requestTips with currentQuery, so getTip must run
 * first to set that query.
 */
package com.quadavan.activity.screenTips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.QuadaVan;
import com.quadavan.R;
import com.quadavan.activity.inappmessage.TextStyleHelper;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.screenTips.pojos.ScreenTipsActivityInfo;
import com.quadavan.activity.screenTips.views.TipView;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityTracker;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.RandomIndexGenerator;
import com.quadavan.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTipsView extends View {
	ActivityContext activityInfo = null;
	private SurveyCallback surveyCallback = null;
	InboxDatabaseOperations dataStore = null;
	/**
	 * The last event name passed to getTip; the data callback reuses it when it requests tips
	 * again.
	 */
	String currentQuery = "";

	/**
	 * Built during field initialisation with this view, and passed with both database operations.
	 */
	DbCallback dbCallback = new ScreenTipsDataCallback(this);

	public ScreenTipsView(Context context, ActivityContext activityContext, SurveyCallback sc) {
		super(context);
		activityInfo = activityContext;
		surveyCallback = sc;
		dataStore = new InboxDatabaseOperations(context);
	}

	private ImageButton createCloseButton() {

		ImageButton ib = new ImageButton(getContext());
		// Fixed 30 by 30 size, to the right of the parent and left of the tip text.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(30, 30);
		closeParams.addRule(RelativeLayout.LEFT_OF, R.id.SCREEN_TIP_TEXT_VIEW_ID);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ib.setPadding(5, 0, 5, 0);
		ib.setId(R.id.SCREEN_TIP_CLOSE_ID);
		ib.setLayoutParams(closeParams);
		ib.setImageResource(R.drawable.x);
		ib.setBackgroundColor(Color.TRANSPARENT);
		// Not clickable, so the button itself does not take the click.
		ib.setClickable(false);

		return ib;
	}

	private TipView createTipView(final ScreenTip screenTipsInfo) {

		final TipView tipView = new TipView(getContext(), surveyCallback, activityInfo);

		// Each setter returns the TipView, so the chain configures one object; the offsets are
		// always 20 and 20.
		tipView.setContent(createTipLayout(screenTipsInfo), screenTipsInfo)
				.setDismissOptions(screenTipsInfo.getDismissType(), screenTipsInfo.getDismissTime(), screenTipsInfo.getTipId())
				.setPlacement(screenTipsInfo.getPlacement())
				.setTarget(screenTipsInfo.getTargetId(), screenTipsInfo.getTargetType()).setCancelable(false)
				.setOffsets(20, 20);

		// Types 0, 1 and 2 map to alpha, jelly and scale; any other value leaves the show and hide
		// animations unset.
		switch (screenTipsInfo.getAnimationType()) {
		case 0:
			tipView.setShowAnimation(0, 900, "alpha", new float[] { -600.0F, 100.0F, 10.0F })
					.setHideAnimation(0, "alpha", 350, new float[] { 0.0F, 0.0F });
			break;
		case 1:
			tipView.setShowAnimation(0, 1500, "jelly", new float[] { 0.0F, 0.0F })
					.setHideAnimation(0, "jelly", 350, new float[] { 0.0F, 0.0F });
			break;
		case 2:
			tipView.setShowAnimation(0, 300, "scale", new float[] { 0.0F, 0.0F })
					.setHideAnimation(0, "scale", 150, new float[] { 0.0F, 0.0F });
			break;
		}

		return tipView;
	}

	/**
	 * Does nothing when no QuadaVan instance exists.
	 */
	private void fetchTips(Context context, String screenName) {

		QuadaVan bkInsatance = QuadaVan.getBKInstance();
		if (bkInsatance != null)
			bkInsatance.getActivity(context, BKActivityTypes.ACTIVITY_SCREEN_TIPS, screenName, new ScreenTipsActivityCallback(this));

	}

	/**
	 * Static bridges that let ScreenTipsDataCallback reach this view's private methods.
	 */
	static void requestTips(ScreenTipsView view, Context context, String screenName) {
		view.fetchTips(context, screenName);
	}

	static void resetTakenFlags(ScreenTipsView view, JSONObject jsonObject) {
		view.markTipsUntaken(jsonObject);
	}

	/**
	 * Edits the given JSON in place, setting isTaken to 0 on each entry of "screentips"; the
	 * caller then serialises that same object. If the array is missing, the JSONException is
	 * logged and the object is left unchanged.
	 */
	private void markTipsUntaken(JSONObject jsonObject) {

		try {
			JSONArray jsonArray = jsonObject.getJSONArray("screentips");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {

					jsonObject = jsonArray.getJSONObject(i);
					jsonObject.put("isTaken", 0);
					jsonArray.put(i, jsonObject);
				}
			}
		} catch (JSONException e) {
			BKUtilLogger.showErrorLog("bk_test", "Exception", e);
		}

	}

	private RelativeLayout createTipLayout(final ScreenTip screenTipsInfo) {
		final RelativeLayout relLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		relLayout.setLayoutParams(rlLayout);
		relLayout.setId(R.id.SCREEN_TIP_MAIN_LAYOUT_ID);
		rlLayout.addRule(RelativeLayout.BELOW, R.id.SCREEN_TIP_CLOSE_ID);

		TextView text = new TextView(getContext());
		text.setId(R.id.SCREEN_TIP_TEXT_VIEW_ID);
		// The text is 82% of the screen width, wraps its height and is capped at three lines.
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ScreenTipsHelper.getScreenSize(true, getContext()),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		text.setMaxLines(3);
		text.setText(screenTipsInfo.getText());
		text.setLayoutParams(tvParams);
		TextStyleHelper.applyFont(screenTipsInfo.getFont(), text);
		TextStyleHelper.applyTextStyle(screenTipsInfo.getTextStyle(), text, screenTipsInfo.getText());
		text.setTextSize(screenTipsInfo.getTextSize());
		// The color is parsed only when the string is valid; otherwise the default text color
		// stays.
		if (StringHelper.isValid(screenTipsInfo.getTextColor()))
			text.setTextColor(Color.parseColor(screenTipsInfo.getTextColor()));
		text.setTextSize(screenTipsInfo.getTextSize());
		relLayout.addView(text);
		// Only dismiss type 0 gets the close button.
		if (screenTipsInfo.getDismissType() == 0)
			relLayout.addView(createCloseButton());
		return relLayout;
	}

	/**
	 * Picks the next untaken tip for the given name, builds its view and
	 * reports the requested and taken events.
	 * 
	 * @param eventName    Name of the event to be tracked
	 */
	public TipView getTip(String eventName) {
		TipView tipView;
		// Stays true until a tip is picked; it then decides whether to fall back to reloading and
		// whether to send events.
		boolean isActivityDownloaded = true;
		ScreenTip screenTipsInfo = null;
		// This empty TipView is returned when no tip is chosen.
		tipView = new TipView(getContext(), surveyCallback, activityInfo);
		ScreenTipsActivityInfo tipsActivityInfo = activityInfo.getScreenTipsInfo();
		currentQuery = eventName;
		if (tipsActivityInfo != null) {
			ArrayList<ScreenTip> tiplist = tipsActivityInfo.getTips();
			// Trigger type 1 matches on the event name; any other type ignores the name.
			if (tipsActivityInfo.getTriggerType() == 1) {
				tipView = findTipForEvent(eventName, tipsActivityInfo);
			} else {
				// Order type 0 walks the list for the first untaken tip; any other type makes a
				// single random pick.
				if (tipsActivityInfo.getOrderType() == 0) {
					for (int index = 0; index < tiplist.size(); index++) {
						screenTipsInfo = tiplist.get(index);
						if (screenTipsInfo.getIsTaken() == 0) {
							BKUtilLogger.showErrorLog("bk_test", "screen tip value");
							tipView = createTipView(screenTipsInfo);
							isActivityDownloaded = false;
							break;
						}
					}
				} else {
					// If the random tip is already taken, no other tip is tried and the fallback
					// below runs.
					screenTipsInfo = tiplist.get(RandomIndexGenerator.nextIndex(tiplist.size()));
					if (screenTipsInfo.getIsTaken() == 0) {
						tipView = createTipView(screenTipsInfo);
						isActivityDownloaded = false;
					}
				}
				// No untaken tip found: load the stored activity data so the tips can be reset
				if (isActivityDownloaded) {
					BKUtilLogger.showErrorLog("bk_test", "OPT_GET_ACT_DATA");
					dataStore.getActivity(activityInfo.getActivityId(), activityInfo.getCampaignId(), 31111,
							dbCallback);

					ActivityTracker activityTracker = new ActivityTracker(getContext());
					// The activity status is set to false, and the data reload is started above.
					activityTracker.updateActivityStatus(activityInfo.getCampaignId(), activityInfo.getActivityId(), false);
				}
			}
		}
		// The events are sent only for the tip that was picked.
		if (screenTipsInfo != null && !isActivityDownloaded) {
			// On the trigger-type-1 path, screenTipsInfo stays null, so findTipForEvent's own
			// events are not sent twice.
			ScreenTipsHelper.sendRequestedEvent(ScreenTipsHelper.buildEventParams(screenTipsInfo, activityInfo));
			ScreenTipsHelper.sendTakenEvent(ScreenTipsHelper.buildEventParams(screenTipsInfo, activityInfo));
		}
		return tipView;
	}

	/**
	 * Builds the tip for the first untaken tip whose events hold the event name.
	 */
	public TipView findTipForEvent(String eventName, ScreenTipsActivityInfo tipsActivityInfo) {

		TipView tipView = new TipView(getContext(), surveyCallback, activityInfo);
		if (tipsActivityInfo != null) {
			boolean isActivityDownloaded = true;
			ArrayList<ScreenTip> tiplist = tipsActivityInfo.getTips();
			// The outer loop stops once a tip is found; the inner break only leaves the event
			// list.
			for (int index = 0; index < tiplist.size() && isActivityDownloaded; index++) {
				ScreenTip screenTipsInfo = tiplist.get(index);
				ArrayList<String> events = screenTipsInfo.getEvents();
				for (int indx = 0; indx < events.size(); indx++) {
					// The match is an exact, case-sensitive equals on the event name.
					if (events.get(indx).equals(eventName) && screenTipsInfo.getIsTaken() == 0) {
						BKUtilLogger.showErrorLog("bk_test", "screen tip value");
						tipView = createTipView(screenTipsInfo);
						ScreenTipsHelper.sendRequestedEvent(ScreenTipsHelper.buildEventParams(screenTipsInfo, activityInfo));
						ScreenTipsHelper.sendTakenEvent(ScreenTipsHelper.buildEventParams(screenTipsInfo, activityInfo));
						isActivityDownloaded = false;
						break;
					}
				}
			}
			// No untaken tip matched the event, so the same reload-and-reset path as getTip runs.
			if (isActivityDownloaded) {
				BKUtilLogger.showErrorLog("bk_test", "OPT_GET_ACT_DATA");
				dataStore.getActivity(activityInfo.getActivityId(), activityInfo.getCampaignId(), 31111, dbCallback);

				ActivityTracker activityTracker = new ActivityTracker(getContext());
				activityTracker.updateActivityStatus(activityInfo.getCampaignId(), activityInfo.getActivityId(), false);
			}
		}
		return tipView;
	}

}
