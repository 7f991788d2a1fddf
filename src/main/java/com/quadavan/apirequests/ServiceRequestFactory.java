/*
 * Builds RequestBuilder objects for the server endpoints in ApiEndpoints. Each builder starts from
 * one of three templates (form, get or multipart). It is then given its URL and a list of
 * name-value parameters, most of them seeded by buildCommonParams from the stored ids. Some
 * builders also set a fixed requestId from 9001 to 9005. Builders are returned unsent, and the
 * caller hands them to NetworkClient.
 */
package com.quadavan.apirequests;

import android.content.Context;
import android.text.TextUtils;

import com.quadavan.AppState;
import com.quadavan.networking.NameValuePair;
import com.quadavan.networking.RequestBuilder;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.DensityQualifier;
import com.quadavan.utils.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestFactory extends BaseRequestFactory {

	public ServiceRequestFactory(Context context) {
		super(context);
	}

	/**
	 * Returns the appuid field of a JSON string. If the string is not JSON or has no appuid, the
	 * exception is only printed and an empty string is returned.
	 */
	private String parseAppUid(String jsData) {
		String appUid = "";
		try {
			JSONObject dataJSObject = new JSONObject(jsData);
			appUid = dataJSObject.getString("appuid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appUid;
	}

	/**
	 * Form template with library 1 and method 2 and a form-urlencoded content type. newGetRequest
	 * differs only in using method 0, and newMultipartRequest uses library 2 with multipart
	 * headers.
	 */
	private RequestBuilder newFormRequest() {
		RequestBuilder builder = new RequestBuilder();
		builder.setRequestLibrary(1);
		builder.setRequestMethod(2);
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Content-Type", "application/x-www-form-urlencoded");
		builder.setHeaders(headerParams);
		return builder;
	}

	private RequestBuilder newGetRequest() {
		RequestBuilder builder = new RequestBuilder();
		builder.setRequestLibrary(1);
		builder.setRequestMethod(0);
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Content-Type", "application/x-www-form-urlencoded");
		builder.setHeaders(headerParams);
		return builder;
	}

	private RequestBuilder newMultipartRequest() {
		RequestBuilder builder = new RequestBuilder();
		builder.setRequestLibrary(2);
		builder.setRequestMethod(2);
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Connection", "Keep-Alive");
		headerParams.put("Cache-Control", "no-cache");
		headerParams.put("Content-Type",
				"multipart/form-data;boundary=" + "*****");
		builder.setHeaders(headerParams);
		return builder;
	}

	/**
	 * Sends the common parameters with the session id, then systemVersion as a JSON string holding
	 * platform "Android" and the SDK version, then the app and build versions. Only putting into
	 * that JSON object can throw.
	 */
	public RequestBuilder buildAuthenticationRequest() throws JSONException {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.initUrl);
		builder.requestId = 9001;
		List<NameValuePair> nvp = buildCommonParams(true);
		String version = DeviceInfo.getSdkVersion();
		JSONObject systemVersionObject = new JSONObject();
		systemVersionObject.put("platform", "Android");
		systemVersionObject.put("version", version);
		nvp.add(new NameValuePair("systemVersion", systemVersionObject.toString()));
		nvp.add(new NameValuePair("appVersion", AppState.getInstance().appVersion));
		nvp.add(new NameValuePair("buildVersion", AppState.getInstance().buildVersion));
		builder.setParams(nvp);
		BKUtilLogger.showDebugLog("bk_test", " Authentication name value pairs: " + nvp);
		return builder;
	}

	public RequestBuilder buildCrashLogRequest(File uploadFile, String crashLogFileName) {
		RequestBuilder builder = newMultipartRequest();
		builder.setUrl(ApiEndpoints.crashUploadUrl);
		builder.setFile(uploadFile);
		builder.setFileKey("file");
		// No session id is sent here. The common pairs are copied into a map because multipart
		// fields are set as a map, not as a list.
		List<NameValuePair> nvp = buildCommonParams(false);
		HashMap<String, String> nvpMap = new HashMap<String, String>();

		Iterator<NameValuePair> iterator = nvp.iterator();
		while (iterator.hasNext()) {
			NameValuePair pair = iterator.next();
			nvpMap.put(pair.first, pair.second);
		}

		JSONObject jsonDevice = new JSONObject();
		try {
			// Both deviceName and model take DeviceInfo.getModel(). If a put fails, the error is
			// printed and device is sent with whatever keys were set before the failure.
			jsonDevice.put("deviceName", DeviceInfo.getModel());
			jsonDevice.put("model", DeviceInfo.getModel());
			jsonDevice.put("manufacture", DeviceInfo.getManufacturer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nvpMap.put("device", jsonDevice.toString());
		nvpMap.put("appVersion", AppState.getInstance().appVersion);
		builder.setMultipartParams(nvpMap);
		BKUtilLogger.showInfoLog("bk_test", "  crash log NVPS: " + nvpMap);
		return builder;
	}

	public RequestBuilder buildMediaRequest(String mediaId) {
		// Uses the get template and sets no requestId. The screen density bucket is sent under the
		// name deviceName.
		RequestBuilder builder = newGetRequest();
		builder.setUrl(ApiEndpoints.mediaImageUrl);
		List<NameValuePair> nvp = buildCommonParams(true);
		nvp.add(new NameValuePair("mediaId", mediaId));
		nvp.add(new NameValuePair("platform", "Android"));
		nvp.add(new NameValuePair("deviceName", DensityQualifier.getDensityBucket(getContext())));
		builder.setParams(nvp);
		BKUtilLogger.showDebugLog("bk_test", " Media Id: " + nvp);
		return builder;
	}

	/**
	 * activityType and tag are optional, and each is added only when non-empty. The tag is
	 * trimmed, so "  promo " is sent as "promo", while a null or empty tag sends no tag pair at
	 * all.
	 */
	public RequestBuilder buildOpinionPollRequest(String activityType, String tag, String campaignId,
			String activityId) {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.activityUrl);
		builder.requestId = 9002;

		List<NameValuePair> nvpFront = buildCommonParams(true);

		nvpFront.add(new NameValuePair("campaignId", campaignId));
		nvpFront.add(new NameValuePair("activityId", activityId));
		nvpFront.add(new NameValuePair("platform", "Android"));
		nvpFront.add(new NameValuePair("deviceName", DensityQualifier.getDensityBucket(getContext())));

		if (!TextUtils.isEmpty(activityType)) {
			nvpFront.add(new NameValuePair("activityType", activityType));
		}
		if (!TextUtils.isEmpty(tag)) {
			nvpFront.add(new NameValuePair("tag", tag.trim()));
		}

		builder.setParams(nvpFront);
		BKUtilLogger.showDebugLog("bk_test", " GET ACTIVITY Opinion Poll: " + nvpFront);
		return builder;
	}

	/**
	 * Builds its parameters by hand instead of calling buildCommonParams, takes the session id
	 * from the caller, and puts appuid after userId. With uploadAsAppUid true, the target is
	 * eventsBaseUrl and appuid comes from AppState. With false, the target is the
	 * SetActivityResponse URL and appuid is read from the data JSON, or sent empty if the data has
	 * none. The raw data string is always the last pair.
	 */
	public RequestBuilder buildEventsRequest(String data, boolean uploadAsAppUid, String sessionId) {
		RequestBuilder builder = newFormRequest();
		List<NameValuePair> nvpFront = new ArrayList<NameValuePair>();

		nvpFront.add(new NameValuePair("ownerId", getOwnerId()));
		nvpFront.add(new NameValuePair("appId", getAppId()));
		nvpFront.add(new NameValuePair("demo", String.valueOf(getDemoFlag())));
		nvpFront.add(new NameValuePair("sessionId", sessionId));
		// In demo mode a fixed user id string replaces the stored one. buildEventStatusRequest and
		// buildCommonParams apply the same rule.
		if (AppState.getInstance().demoRun) {
			nvpFront.add(new NameValuePair("userId", "AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA"));
		} else {
			nvpFront.add(new NameValuePair("userId", getUserId()));
		}
		if (uploadAsAppUid) {
			builder.setUrl(ApiEndpoints.eventsBaseUrl);
			nvpFront.add(new NameValuePair("appuid", AppState.getInstance().appUid));
		} else {
			builder.setUrl(ApiEndpoints.setActivityResponseUrl);
			String appuid = parseAppUid(data);
			nvpFront.add(new NameValuePair("appuid", appuid));
		}
		nvpFront.add(new NameValuePair("data", data));

		builder.setParams(nvpFront);
		BKUtilLogger.showDebugLog("bk_test", " Events name value pairs: " + nvpFront);
		return builder;
	}

	/**
	 * Sends the same parameters as buildEventsRequest plus state, placed right after sessionId.
	 * For example, isSessionActive true sends state "1" and false sends "0".
	 */
	public RequestBuilder buildEventStatusRequest(String data, boolean uploadAsAppUid, String sessionId,
			boolean isSessionActive) {
		RequestBuilder builder = newFormRequest();

		List<NameValuePair> nvpFront = new ArrayList<>();

		nvpFront.add(new NameValuePair("ownerId", getOwnerId()));
		nvpFront.add(new NameValuePair("appId", getAppId()));
		nvpFront.add(new NameValuePair("demo", String.valueOf(getDemoFlag())));
		nvpFront.add(new NameValuePair("sessionId", sessionId));
		int sessionStatus = isSessionActive ? 1 : 0;
		nvpFront.add(new NameValuePair("state", String.valueOf(sessionStatus)));
		if (AppState.getInstance().demoRun) {
			nvpFront.add(new NameValuePair("userId", "AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA"));
		} else {
			nvpFront.add(new NameValuePair("userId", getUserId()));
		}
		if (uploadAsAppUid) {
			builder.setUrl(ApiEndpoints.eventsBaseUrl);
			nvpFront.add(new NameValuePair("appuid", AppState.getInstance().appUid));
		} else {
			builder.setUrl(ApiEndpoints.setActivityResponseUrl);
			String appuid = parseAppUid(data);
			nvpFront.add(new NameValuePair("appuid", appuid));
		}
		nvpFront.add(new NameValuePair("data", data));
		BKUtilLogger.showDebugLog("bk_test", " Event status " + sessionStatus);

		builder.setParams(nvpFront);
		BKUtilLogger.showDebugLog("bk_test", " Events status name value pairs: " + nvpFront);
		return builder;
	}

	/**
	 * Adds ownerId, appId, demo, appuid, an optional sessionId read from preferences, and userId,
	 * in that order. Missing preference values go out as empty strings. The list is new on each
	 * call, so callers may append to it.
	 */
	public List<NameValuePair> buildCommonParams(boolean includeSessionId) {
		List<NameValuePair> nvpFront = new ArrayList<>();
		// Parameters shared by the requests built here
		nvpFront.add(new NameValuePair("ownerId", getOwnerId()));
		nvpFront.add(new NameValuePair("appId", getAppId()));
		nvpFront.add(new NameValuePair("demo", String.valueOf(getDemoFlag())));
		nvpFront.add(new NameValuePair("appuid", AppState.getInstance().appUid));
		if (includeSessionId) {
			nvpFront.add(new NameValuePair("sessionId", getSessionId()));
		}
		if (AppState.getInstance().demoRun) {
			nvpFront.add(new NameValuePair("userId", "AAAAAAAA-AAAA-AAAA-AAAA-AAAAAAAAAAAA"));
		} else {
			nvpFront.add(new NameValuePair("userId", getUserId()));
		}
		return nvpFront;
	}

	public RequestBuilder buildInboxRequest() {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.inboxUrl);
		builder.requestId = 9003;
		List<NameValuePair> nvpFront = buildCommonParams(true);
		// Requests the inbox starting from msgId "0".
		nvpFront.add(new NameValuePair("msgId", "0"));
		nvpFront.add(new NameValuePair("platform", "Android"));
		nvpFront.add(new NameValuePair("deviceName", DensityQualifier.getDensityBucket(getContext())));
		builder.setParams(nvpFront);
		BKUtilLogger.showInfoLog("bk_test", "  Inbox NVPS: " + nvpFront.toString());
		return builder;
	}

	public RequestBuilder buildSetNotificationStatusRequest(String msgId) {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.setNotificationStatusUrl);
		builder.requestId = 9004;
		List<NameValuePair> nvpFront = buildCommonParams(true);
		// Marks the message msgId with the fixed status "2".
		nvpFront.add(new NameValuePair("status", "2"));
		nvpFront.add(new NameValuePair("msgId", msgId));
		builder.setParams(nvpFront);
		return builder;
	}

	public RequestBuilder buildNotificationMessagesRequest(String lastSyncTime) {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.getNotificationUrl);
		builder.requestId = 9005;
		List<NameValuePair> nvpFront = buildCommonParams(true);
		// The lastSyncTime value is sent under the parameter name msgId.
		nvpFront.add(new NameValuePair("msgId", lastSyncTime));
		nvpFront.add(new NameValuePair("platform", "Android"));
		nvpFront.add(new NameValuePair("deviceName", DensityQualifier.getDensityBucket(getContext())));
		builder.setParams(nvpFront);
		BKUtilLogger.showInfoLog("bk_test", "  getNotificationMessages NVPS: " + nvpFront.toString());
		return builder;
	}

	/**
	 * When sendSessionId is true, the stored session id comes from buildCommonParams and the
	 * sessionId argument is ignored. When it is false, the argument is appended instead, so
	 * exactly one sessionId pair is sent either way. The data string goes last.
	 */
	public RequestBuilder buildUserInfoRequest(String data, boolean sendSessionId, String sessionId) {
		RequestBuilder builder = newFormRequest();
		builder.setUrl(ApiEndpoints.updateInfoUrl);
		List<NameValuePair> nvpFront = buildCommonParams(sendSessionId);
		if (!sendSessionId) {
			nvpFront.add(new NameValuePair("sessionId", sessionId));
		}
		nvpFront.add(new NameValuePair("data", data));
		builder.setParams(nvpFront);
		BKUtilLogger.showDebugLog("bk_test", " UserInfo NVPS::" + nvpFront.toString());
		return builder;
	}

}
