package com.quadavan.database.operations;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.database.AdapterProvider;
import com.quadavan.database.DatabaseAdapter;
import com.quadavan.database.DatabaseSchema;
import com.quadavan.database.DbCallback;
import com.quadavan.inbox.pojos.InboxActivity;
import com.quadavan.inbox.pojos.InboxMessage;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DateUtils;

import java.util.ArrayList;
import java.util.UUID;

public class InboxDatabaseOperations implements DatabaseSchema
{

	private DatabaseAdapter database = null;
	private static int operationCount = 0;
	public InboxDatabaseOperations(Context context)
	{
		database = AdapterProvider.getAdapter(context);
	}

	/**
	 * Escapes single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * <br>
	 * Purpose:To delete the inbox data based on Date<br>
	 * Paramerters:request id and callback
	 *
	 * @param requestID
	 * @param CB
	 */
	public void deleteOldInbox(int requestID, DbCallback CB)
	{

		// to delete the old inbox messages
		String query = "DELETE FROM Inbox WHERE Date < " + DateUtils.getFiveDaysAgoMillis();
		database.rawQuery(query, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:For insert the badge details<br>
	 * Paramerters:content value,requestid and callback
	 *
	 * @param values
	 * @param requestID
	 * @param CB
	 */
	public void insertBadge(ContentValues values, int requestID, DbCallback CB)
	{

		if (values != null)
		{
			database.insert("Badges", values, requestID, CB);
		}
	}

	/**
	 * <br>
	 * Purpose:To update the activity with respect to the activity id and campaign id<br>
	 * Paramerters:content values,activityid,campaignid,requestid and callback
	 *
	 * @param values
	 * @param actId
	 * @param campaignId
	 * @param requestID
	 * @param CB
	 */
	public void updateActivity(ContentValues values, String actId, String campaignId, int requestID, DbCallback CB)
	{

		String strWhere = "ActID='" + escapeSql(actId) + "' AND CampaignID='" + escapeSql(campaignId) + "'";

		database.update("Activities", strWhere, values, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:To get all msg ids which are not deleted<br>
	 * Paramerters:callback
	 *
	 * @param CB
	 */
	public void getInboxMessageIds(DbCallback CB)
	{

		// To get all msg ids which are not deleted
		String Query = "Select MessageID from Inbox";
		database.rawQuery(Query, 1111111, CB);

	}

	/**
	 * <br>
	 * Purpose:To insert the inbox data<br>
	 * Paramerters:to insert data,request id and callback
	 *
	 * @param inboxMsgData
	 * @param requestID
	 * @param CB
	 */
	public void insertMessage(InboxMessage inboxMsgData, int requestID, DbCallback CB)
	{
		// This counter is static and shared by all instances, and only the debug log lines read
		// it.
		operationCount++;
		ArrayList<InboxActivity> arINBoxActivities = inboxMsgData.getActivities();
		// All Inbox, Activities and ActivityTags inserts share one counting callback, so CB is
		// told once when the whole message is stored.
		CountingCallback cb = new CountingCallback(CB);
		BKUtilLogger.showDebugLog("bk_test", "insertIntoInbox" + operationCount);
		ContentValues cv = new ContentValues();
		cv.put("Date", inboxMsgData.getDate());
		cv.put("MessageID", inboxMsgData.getMessageId());
		cv.put("Title", inboxMsgData.getTitle());
		cv.put("MsgStatus", inboxMsgData.getMsgStatus());
		cv.put("InsertedDate", String.valueOf(System.currentTimeMillis()));
		database.insert("Inbox", cv, requestID, cb);// for inbox table
		cb.incrementExpected();
		for (int i = 0; i < arINBoxActivities.size(); i++)
		{
			BKUtilLogger.showDebugLog("bk_test", "insertIntoInbox for" + operationCount);
			// The same random ActSLNo goes into the activity row and each of its tag rows, which
			// ties those tags to this particular insert rather than only to ActID.
			String randomString = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();

			values.put("ActSLNo", randomString);
			values.put("MessageID", inboxMsgData.getMessageId());
			values.put("CampaignID", inboxMsgData.getCampaignId());
			values.put("ActID", arINBoxActivities.get(i).getActId());
			values.put("ActType", arINBoxActivities.get(i).getActType());
			// New activities start at status "0". setActivityCompleted later sets it to "1".
			values.put("ActStatus", "0");
			values.put("ActivityData", arINBoxActivities.get(i).getActivityData());
			values.put("CurrentSession", arINBoxActivities.get(i).getCurrentSession());
			values.put("RepeatCount", arINBoxActivities.get(i).getRepeatCount());
			values.put("SkipCount", arINBoxActivities.get(i).getSkipCount());
			values.put("ConsiderSkip", arINBoxActivities.get(i).isConsiderSkip() ? 1 : 0);
			values.put("ActName", inboxMsgData.getTitle());

			BKUtilLogger.showErrorLog("bk_test",
					"act status===" + " insertIntoInbox" + arINBoxActivities.get(i).getStatus() + arINBoxActivities.get(i).getState());
			database.insert("Activities", values, 15467, cb);// for activities
			cb.incrementExpected();
			if (arINBoxActivities.get(i).getTags() != null && !arINBoxActivities.get(i).getTags().isEmpty())
			{
				for (int k = 0; k < arINBoxActivities.get(i).getTags().size(); k++)
				{
					ContentValues values1 = new ContentValues();
					values1.put("TagSLNo", UUID.randomUUID().toString());
					values1.put("ActSLNo", randomString);
					values1.put("ActID", arINBoxActivities.get(i).getActId() + "");
					values1.put("ActTag", arINBoxActivities.get(i).getTags().get(k) + "");
					database.insert("ActivityTags", values1, 15477, cb); // for
																											// activity
																											// tags
																											// table
					cb.incrementExpected();
				}
			}
			BKUtilLogger.showErrorLog("bk_test", "inbox insert into inbox ==" + operationCount + "==data======"
					+ arINBoxActivities.get(i).getActivityData() + "repeatCount:"
					+ arINBoxActivities.get(i).getRepeatCount());
		}
		// Fires the wrapped callback here if every insert has already completed; otherwise the
		// last onResult fires it. With no activities, only the Inbox insert is counted, so the
		// total is 1.
		cb.setAllQueued(true);
	}

	/**
	 * <br>
	 * Purpose:To delete the message with respect to msgid<br>
	 * Paramerters:message id
	 *
	 * @param msgId
	 */
	public void deleteInboxMessage(String msgId)
	{
		String whereCondition = "MessageID = '" + escapeSql(msgId) + "'";
		database.delete("Inbox", whereCondition, 12345677, null);
	}

	/**
	 * <br>
	 * Purpose:To get the badge details<br>
	 * Paramerters:badge id,requestid and callback
	 *
	 * @param badgeId
	 * @param requestID
	 * @param CB
	 */
	public void getBadge(String badgeId, int requestID, DbCallback CB)
	{

		String Query = "SELECT * FROM Badges WHERE badgeId = " + "'" + escapeSql(badgeId) + "'";
		database.rawQuery(Query, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:To get the activity details with respect to the activity id and campaign id<br>
	 * Paramerters:activity id,campaignid,requestid and callback
	 *
	 * @param activityId
	 * @param campaignID
	 * @param requestID
	 * @param CB
	 */
	public void getActivity(String activityId, String campaignID, int requestID, DbCallback CB)
	{
		String query = "SELECT * FROM Activities where ActID = '" + escapeSql(activityId)
				+ "' AND CampaignID = '" + escapeSql(campaignID) + "'";
		database.rawQuery(query, requestID, CB);
	}

	public void updateActivityData(String activityId, String campaignID, String data, int requestID, DbCallback CB)
	{
		ContentValues values = new ContentValues();
		values.put("ActivityData", data);
		String strWhere = "ActID = '" + escapeSql(activityId) + "' AND CampaignID = '" + escapeSql(campaignID) + "'";
		database.update("Activities", strWhere, values, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:To get the inbox details<br>
	 * Paramerters:request id and callback
	 *
	 * @param requestID
	 * @param CB
	 */
	public void getInboxWithActivities(int requestID, DbCallback CB)
	{

		// The inner joins drop any message that has no activities and any activity that has no
		// tags.
		String Query = "SELECT * FROM Inbox inb INNER JOIN Activities"
				+ " act on inb.MessageID = act.MessageID INNER JOIN ActivityTags"
				+ " tags on act.ActSLNo = tags.ActSLNo";

		database.rawQuery(Query, requestID, CB);

	}

	/**
	 * <br>
	 * Purpose:To insert the badges details<br>
	 * Paramerters:inbox message,requestid and callback
	 *
	 * @param inboxMessage
	 * @param requestID
	 * @param CB
	 */
	public void insertBadges(InboxMessage inboxMessage, int requestID, DbCallback CB)
	{
		ArrayList<InboxActivity> arBKINBoxActivities = inboxMessage.getActivities();
		if (arBKINBoxActivities != null)
		{
			for (int i = 0; i < arBKINBoxActivities.size(); i++)
			{
				// Only badge-type activities produce a Badges row. getBadge() must be non-null for
				// those activities.
				if (arBKINBoxActivities.get(i).getActType() == BKActivityTypes.ACTIVITY_BADGES.getValue())
				{
					BKUtilLogger.showErrorLog("bk_test", "insert into badge table:");
					ContentValues values = new ContentValues();
					values.put("badgeDesc", arBKINBoxActivities.get(i).getBadge().getBadgeDesc());
					values.put("badgeId", arBKINBoxActivities.get(i).getBadge().getBadgeId());
					values.put("badgeImage", arBKINBoxActivities.get(i).getBadge().getBadgeImage());
					values.put("name", arBKINBoxActivities.get(i).getBadge().getName());
					values.put("title", arBKINBoxActivities.get(i).getBadge().getTitle());
					values.put("badgeImageName",
							arBKINBoxActivities.get(i).getBadge().getBadgeImageName());
					// Badges are inserted with status 1. setBadgeStatus moves a badge to 2.
					values.put("status", 1);
					database.insert("Badges", values, requestID, CB, true);
				}
				else
				{
					BKUtilLogger.showErrorLog("bk_test", "insertIntoBadge Not a badge activity");
				}
			}
		}
	}

	/**
	 * <br>
	 * Purpose:To update the status of badge<br>
	 * Paramerters:badge id,requestid and callback
	 *
	 * @param badgeId
	 * @param requestID
	 * @param CB
	 */
	public void setBadgeStatus(String badgeId, int requestID, DbCallback CB)
	{
		ContentValues contentValue = new ContentValues();
		contentValue.put("status", 2);
		String strWhere = "badgeId = " + "'" + escapeSql(badgeId) + "'";
		database.update("Badges", strWhere, contentValue, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:To update the status of activity to 1<br>
	 * Paramerters:activity id, campaignid,requestid and callback
	 *
	 * @param activityId
	 * @param campaignID
	 * @param requestID
	 * @param CB
	 */
	public void setActivityCompleted(String activityId, String campaignID, int requestID, DbCallback CB)
	{
		ContentValues contentValue = new ContentValues();
		contentValue.put("ActStatus", "1");
		String strWhere = "ActID='" + escapeSql(activityId) + "' AND CampaignID='" + escapeSql(campaignID) + "'";
		database.update("Activities", strWhere, contentValue, requestID, CB);
	}

	/**
	 *
	 * <br>
	 * Purpose:To set the msg status says marks as viewed or something like this<br>
	 * Parameres: message id,request id and callback
	 *
	 * @param msgID
	 * @param requestID
	 * @param CB
	 */
	public void setMessageStatus(String msgID, int requestID, DbCallback CB)
	{
		ContentValues msgStatusValue = new ContentValues();
		// Status "2" replaces whatever MsgStatus the message was inserted with.
		msgStatusValue.put("MsgStatus", "2");
		String strWhereMsg = "MessageID='" + escapeSql(msgID) + "'";
		database.update("Inbox", strWhereMsg, msgStatusValue, requestID, CB);
	}

	/**
	 *
	 * <br>
	 * Purpose:To get the activity details with respect to the activity id and campaign id<br>
	 * Paramerters:activity id,campaignid,requestid and callback
	 *
	 * @param actID
	 * @param campaignID
	 * @param requestID
	 * @param CB
	 */
	public void queryActivityById(String actID, String campaignID, int requestID, DbCallback CB)
	{
		String query = "SELECT * FROM Activities where " + "ActID='" + escapeSql(actID) + "' AND CampaignID='"
				+ escapeSql(campaignID) + "'";
		database.rawQuery(query, requestID, CB);
	}

	/**
	 *
	 * <br>
	 * Purpose:To get the inbox details with respect to msg id<br>
	 * Paramerters:msgid,requesitd and callback
	 *
	 * @param msgId
	 * @param requestID
	 * @param CB
	 */
	public void queryInboxMessage(String msgId, int requestID, DbCallback CB)
	{

		String Query = "SELECT * FROM Inbox WHERE MessageID = '" + escapeSql(msgId) + "'";
		database.rawQuery(Query, requestID, CB);
	}

	/**
	 *
	 * <br>
	 * Purpose:To get the activity staus for perticular activity id and campaign id<br>
	 * Paramerters:actvity id,campaignid,requestid and callback
	 *
	 * @param actID
	 * @param campaignID
	 * @param requestID
	 * @param CB
	 */
	public void queryActivityStatus(String actID, String campaignID, int requestID, DbCallback CB)
	{
		String Query = "select ActStatus from Activities where ActID='" + escapeSql(actID) + "' AND CampaignID='"
				+ escapeSql(campaignID) + "'";
		database.rawQuery(Query, requestID, CB);
	}

	/**
	 *
	 * <br>
	 * Purpose:To take each message activites<br>
	 * Parameres:message id,request id and callback
	 *
	 * @param MessageID
	 * @param requestID
	 * @param CB
	 */
	public void getActivitiesByMessage(final String MessageID, int requestID, DbCallback CB)
	{
		String query = "SELECT * FROM Activities where MessageID = '" + escapeSql(MessageID) + "'";

		database.rawQuery(query, requestID, CB);
	}

	/**
	 * <br>
	 * Purpose:To get the activity details with respect to filter type <br>
	 * Parameter: String filterMap(activity type)
	 *
	 * @param filterMap
	 * @param actTag
	 * @param requestID
	 * @param CB
	 */
	public void queryActivitiesByFilter(String filterMap, String actTag, int requestID, DbCallback CB)
	{

		String whereClause = null;
		// filterMap must be an integer string, or parseInt throws NumberFormatException. Between
		// them the three branches cover every combination, so whereClause is never null when this
		// returns.
		if (Integer.parseInt(filterMap) == BKActivityTypes.ACTIVITY_ANY.getValue() && TextUtils.isEmpty(actTag))
		{
			// Every branch uses an inner join on ActivityTags, so activities without tags never
			// appear in the results.
			whereClause = "SELECT * FROM Activities INNER JOIN ActivityTags ON "
					+ "Activities.ActSLNo = ActivityTags.ActSLNo";
		}
		else if (!TextUtils.isEmpty(actTag))
		{
			if (Integer.parseInt(filterMap) == BKActivityTypes.ACTIVITY_ANY.getValue())
			{
				whereClause = "SELECT * FROM Activities INNER JOIN ActivityTags ON "
						+ "Activities.ActSLNo = ActivityTags.ActSLNo WHERE "
						+ "ActivityTags.ActTag = '" + escapeSql(actTag) + "'";
			}
			else
			{
				whereClause = "SELECT * FROM Activities INNER JOIN ActivityTags ON "
						+ "Activities.ActSLNo = ActivityTags.ActSLNo WHERE "
						+ "ActivityTags.ActTag = '" + escapeSql(actTag) + "' AND "
						+ "Activities.ActType=" + filterMap;
			}

		}
		else if (Integer.parseInt(filterMap) != BKActivityTypes.ACTIVITY_ANY.getValue())
		{
			whereClause = "SELECT * FROM Activities INNER JOIN ActivityTags ON "
					+ "Activities.ActSLNo = ActivityTags.ActSLNo WHERE "
					+ "Activities.ActType=" + filterMap;
		}

		database.rawQuery(whereClause, requestID, CB);
	}

	/**
	 * Counts queued inserts and completed results, and notifies the wrapped callback once
	 * after every queued insert has completed.
	 */
	private static final class CountingCallback implements DbCallback
	{
		private DbCallback CB = null;
		private int expectedCompleted = 0;
		private int completed = 0;
		private boolean allQueued = false;

		public CountingCallback(DbCallback cB)
		{
			super();

			this.CB = cB;
		}

		@Override
		public void onResult(ArrayList<ContentValues> result, byte taskId, int requestId)
		{
			completed++;
			// Both conditions are needed: completed can catch up with expectedCompleted while
			// inserts are still being queued, and allQueued blocks a notification at that point.
			if (allQueued && this.expectedCompleted == completed)
			{
				CB.onResult(null, (byte) 0, 501);
			}

		}

		public void incrementExpected()
		{
			expectedCompleted++;
		}

		public void setAllQueued(boolean allQueued)
		{
			this.allQueued = allQueued;
			// This check covers the case where every result arrived before queuing finished,
			// because onResult will not be called again.
			if (allQueued && this.expectedCompleted == completed)
			{
				CB.onResult(null, (byte) 0, 501);
			}
		}
	}

}
