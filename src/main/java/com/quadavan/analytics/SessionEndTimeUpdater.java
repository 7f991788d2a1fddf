/*
 * Fills in missing end times for sessions other than the current one before events are uploaded.
 * start asks for session ids (op 4), and SessionEndTimeUpdaterCallback queues those that differ
 * from getSessionId() in pendingSessionIds. For the head of the queue it loads the session's
 * events (op 2) to compute an end time, then loads its open events (op 3) and writes that time to
 * those with an empty EndTime (op 1). The head is removed after each session, and the supplied
 * callback fires when the queue empties.
 */
package com.quadavan.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.apirequests.BaseRequestFactory;
import com.quadavan.callback.BKUpdateEndTimeCallback;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.database.operations.AnalyticsOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.PreferenceReader;

import java.util.ArrayList;
import java.util.Collections;

public class SessionEndTimeUpdater extends BaseRequestFactory implements
		DatabaseSchema {

	private Context context2 = null;
	public PreferenceReader prefs = null;
	private AnalyticsOperations dbOperations = null;
	BKUpdateEndTimeCallback callback;
	/**
	 * Set from computeDispatchTime for the session at the head of the queue, and used when that
	 * session's open events come back.
	 */
	long dispatchTime = 0;
	/**
	 * FIFO queue of sessions still to process; index 0 is the one whose database requests are in
	 * flight.
	 */
	ArrayList<String> pendingSessionIds;
	private DbCallback dbCallback = new SessionEndTimeUpdaterCallback(this);

	public SessionEndTimeUpdater(Context context,
			AnalyticsOperations dbOperations, BKUpdateEndTimeCallback callback) {

		super(context);

		this.dbOperations = dbOperations;
		this.context2 = context;
		this.callback = callback;

		pendingSessionIds = new ArrayList<String>();
		prefs = new PreferenceReader(this.context2);
	}

	public void start() {
		queryUnclosedSessions();
	}

	private void queryUnclosedSessions() {
		// get all incomplete events on startup.
		// before dispatching the remaining event check for other session closed
		// or not.
		// if any session is not closed , add its endtime to last track saved in
		// each event.
		dbOperations.selectSessionIds(
				4, dbCallback);
	}

	final void queryEndTimes(String unsettledid) {
		// select unprocessed remaining events for incomplete sessions
		dbOperations.selectOpenSessionEvents(
				3, dbCallback, unsettledid);
	}

	void querySessionStart(String unsettledid) {
		dbOperations.selectSessionEvents(2, dbCallback,
				unsettledid);
	}

	final void updateEndTimes(ArrayList<ContentValues> events, long endTime) {

		String matchEvents = "";

		ContentValues sessionCloseInfo = new ContentValues();
		if (events != null) {
			// Only rows with an empty EndTime get a quoted id in matchingArray, and matchEvents is
			// rebuilt each time such a row is seen.
			String[] matchingArray = new String[events.size()];
			for (int i = 0; i < events.size(); i++) {
				if (events.get(i).get("EndTime").toString()
						.equals("")) {
					matchingArray[i] = "\""
							+ events.get(i).get("EventID").toString()
							+ "\"";
					matchEvents = TextUtils.join(",", matchingArray);
				}
				BKUtilLogger.showErrorLog("bk_test", " session updater sessionIds ==" + events.get(i).get("SessionID"));
			}
			sessionCloseInfo.put("EndTime", endTime);
		}
		// The update is limited to the first row's session id and the matched event ids; its
		// result (op 1) advances the queue in the callback.
		if (matchEvents.length() > 0) {
			String matchSessionEvents = "SessionID" + "=" + "'"
					+ events.get(0).get("SessionID") + "' AND "
					+ "EventID" + " IN (" + matchEvents + ")";
			dbOperations.updateEvents(matchSessionEvents,
					1, dbCallback, sessionCloseInfo);
		}
		else {
			// When there are no open events, the session is dropped from the queue here instead of
			// in the op 1 handler, and the next one starts or the completion callback fires.
			pendingSessionIds.remove(0);
			if (pendingSessionIds.size() > 0) {
				querySessionStart(pendingSessionIds.get(0));
			} else
				callback.onEndTimeUpdatedForAllEvents();
		}
	}

	/**
	 * Returns 0 when the first row belongs to the current session id. Otherwise the result is
	 * the latest start time plus the dispatch interval, e.g. 1000 + 10000 = 11000. Throws if the
	 * list is empty.
	 */
	long computeDispatchTime(ArrayList<ContentValues> sessionEvents) {

		long lastTrack = 0;

		if (sessionEvents != null
				&& !sessionEvents.get(0).get("SessionID")
						.equals(getSessionId())) {

			ArrayList<Long> endTimes = new ArrayList<Long>();

			ArrayList<Long> startTimes = new ArrayList<Long>();

			for (int i = 0; i < sessionEvents.size(); i++) {
				if (sessionEvents.get(i).get("EndTime") != null
						&& !sessionEvents.get(i).get("EndTime")
								.toString().equals("")) {
					endTimes.add(Long.parseLong(sessionEvents.get(i)
							.get("EndTime").toString()));
				}

				startTimes.add(Long.parseLong(sessionEvents.get(i)
						.get("StartTime").toString()));
			}

			LongComparator comparator = new LongComparator(this);
			Collections.sort(endTimes, comparator);
			Collections.sort(startTimes, comparator);

			// The last element after the ascending sort is the latest start time: starts 400 and
			// 2500 with an interval of 10000 give 12500.
			lastTrack = startTimes.get(startTimes.size() - 1)
					+ prefs.getLong("Dispatch_Event_Time", 10000L);
		}
		return lastTrack;
	}
}
