/*
 * Holds the server URLs that ServiceRequestFactory uses. Each one is built once, when the class
 * loads, from a production or a staging base chosen by AppState's production flag.
 */
package com.quadavan.apirequests;

import com.quadavan.AppState;

public class ApiEndpoints {
    public static String version = "1.3.2";
    /**
     * These are static initialisers, so changing AppState.production after this class has loaded
     * leaves every URL pointing at the base chosen at load time.
     */
    public static String eventsBaseUrl = getEventsBaseUrl();
    public static String initUrl = getApiBaseUrl() + "user/init.json";
    public static String activityUrl = getApiBaseUrl() + "activity/getActivity.json";
    public static String setActivityResponseUrl = getApiBaseUrl() + "Activity/SetActivityResponse.json";
    public static String mediaImageUrl = getApiBaseUrl() + "mediaLibrary/getImage.json";
    public static String crashUploadUrl = getApiBaseUrl() + "user/crashUpload.json";
    public static String updateInfoUrl = getApiBaseUrl() + "user/updateInfo.json";
    public static String inboxUrl = getApiBaseUrl() + "notification/getInbox.json";
    public static String setNotificationStatusUrl = getApiBaseUrl() + "notification/SetNotificationStatus.json";
    /**
     * Every API URL is the base plus a fixed path, for example the staging base plus
     * "user/init.json" for initUrl.
     */
    public static String getNotificationUrl = getApiBaseUrl() + "notification/GetNotification.json";

    private static String getApiBaseUrl() {
        return AppState.getInstance().production ? "https://api.analytics-sdk.example/webservices/v1/" : "https://stage.analytics-sdk.example/webservices/v1/";
    }

    private static String getEventsBaseUrl() {
        return AppState.getInstance().production ? "https://events.analytics-sdk.example:3000/" : "http://events-stage.analytics-sdk.example:3000/";
    }
}
