package com.quadavan;

import com.quadavan.activity.ads.BKBannerPagerView;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.callback.BKAdActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One shared state object for the whole SDK, created lazily on first use.
 */
public class AppState {

    private static AppState instance;

    /**
     * The null check is not synchronized, so two threads calling at once could each create an
     * instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public String applicationId;


    public String applicationOwnerId;

    public BKUIPrefComponents uiPrefComponents;
    public BKActivityCallback activityCallback;
    public BKAdActivityCallback adActivityCallback;
    public boolean authSucceeded = false;
    public boolean bkEnabled = false;
    public boolean authenticated = false;
    public boolean presentInDB = false;
    public boolean demoRun = false;

    public boolean debugLogger = false;

    public boolean advertisingIdEnabled = true;
    /**
     * resetLaunchState sets this same starting value again.
     */
    public String currentPage = "Launch";

    public ArrayList<String> pageHistory = new ArrayList<>();

    public boolean userInfoSynced = false;

    public HashMap<String, BKBannerPagerView> bannerPagers = new HashMap<>();

    public HashMap<String, Object> extraParams = new HashMap<>();

    public HashMap<String, ArrayList<String>> categoryItems = new HashMap<>();

    public boolean analyticsReady = false;
    public boolean pushEnabled = false;
    public int retryCount = 0;
    public boolean locationFetched = false;
    /**
     * Empty until a uid is read from the user-info table.
     */
    public String appUid = "";

    public boolean sessionActive = false;

    /**
     * Chooses the production hosts of ApiEndpoints instead of the staging ones; read once when
     * ApiEndpoints loads.
     */
    public boolean production = false;

    /**
     * When not empty, every request of the library goes to this scheme, host and port (for example
     * "http://127.0.0.1:8086"), keeping the path that ApiEndpoints gives.
     */
    public String serverBaseUrl = "";

    /**
     * The host app's versionName and versionCode, sent with init and every event.
     */
    public String appVersion = "";

    public String buildVersion = "";
}
