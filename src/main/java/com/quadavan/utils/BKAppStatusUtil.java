/*
 * Keeps one app-wide activity-lifecycle observer that works out when the app moves between
 * foreground and background by counting started activities. Each callback is first passed to an
 * optional delegate, then the count of visible activities is updated. The listener hears about the
 * first start after an empty list and the stop that empties it. register must run before any
 * activity starts, because onActivityStarted, onActivityStopped and onTaskRemoved call the
 * listener without a null check. Each created activity also gets an intent extra listing
 * permissions it has not yet been granted.
 */
package com.quadavan.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@TargetApi(14)
public class BKAppStatusUtil implements Application.ActivityLifecycleCallbacks {

    private final static BKAppStatusUtil INSTANCE = new BKAppStatusUtil();
    /**
     * Local class names of started but not yet stopped activities; an empty list means nothing of
     * the app is visible.
     */
    private List<String> runningActivities = new LinkedList<>();
    private BKAppStatusListener listener;
    /**
     * Optional second observer; null skips forwarding.
     */
    private Application.ActivityLifecycleCallbacks delegateCallbacks;

    private BKAppStatusUtil() {

    }

    /**
     * Always checks the storage-write permission. The location permissions are checked only when
     * the stored preference bkFetchLocation is true. The array is empty when everything is already
     * granted.
     */
    private void addPermissionExtras(Activity c) {

        List<String> arrPermission = new ArrayList<>();

        if (c.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            arrPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        PreferenceReader preferenceReader = new PreferenceReader(c);
        if(preferenceReader.getBoolean("bkFetchLocation", false)) {

            BKUtilLogger.showErrorLog("bk_test", "Perm fetchLOcation:" + new PreferenceReader(c).getBoolean("bkFetchLocation", false));

            if (ActivityCompat.checkSelfPermission((c), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                arrPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (ActivityCompat.checkSelfPermission((c), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                arrPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }

        String[] arrpermission = new String[arrPermission.size()];
        arrPermission.toArray(arrpermission);

        BKUtilLogger.showErrorLog("bk_test", c.getLocalClassName() + "  permission Array" + arrpermission + "permissionarray length:" + arrpermission.length + arrPermission.size() + arrPermission.toString());

        // Placed on the activity's own intent, so code reading getIntent() later in that activity
        // finds the missing permissions under "BK_Permissions".
        c.getIntent().putExtra("BK_Permissions", arrpermission);
    }

    public static BKAppStatusUtil getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Runs before the delegate is called, so the delegate already sees the extra.
        addPermissionExtras(activity);

        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityCreated(activity, savedInstanceState);
        }
        BKUtilLogger.showErrorLog("bk_test", "APP_STATUS onActivityCreated perm::  " + activity.getLocalClassName());


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityResumed(activity);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (delegateCallbacks != null) {
            delegateCallbacks.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        BKUtilLogger.showErrorLog("bk_test", "APP_STATUS:: " + activity.getLocalClassName());

        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityStarted(activity);
        }
        // Checked before the add. For example, starting A takes the list from 0 to 1 and reports
        // foreground, then starting B takes it from 1 to 2 and reports nothing.
        boolean wasBackground = runningActivities.size() == 0;
        runningActivities.add(activity.getLocalClassName());
        if (wasBackground) {
            BKUtilLogger.showErrorLog("bk_test", "APP_STATUS App in foreground");
            listener.onAppComesForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (delegateCallbacks != null) {
            delegateCallbacks.onActivityStopped(activity);
        }
        // Removes one matching entry. Two live instances of the same activity class therefore
        // count twice, and the app only goes background when both stop.
        runningActivities.remove(activity.getLocalClassName());
        boolean background = runningActivities.size() == 0;
        if (background) {
            BKUtilLogger.showErrorLog("bk_test", "APP_STATUS App going to background");
            listener.onAppGoesBackground();
        }

    }

    public void onTaskRemoved() {
        // Emptying the list makes the next activity start report foreground again.
        runningActivities.clear();
        BKUtilLogger.showErrorLog("bk_test", "APP_STATUS App Killed from recent apps");
        listener.onAppRemovedFromRecentsList();
    }

    public void register(Context context, BKAppStatusListener listener) {

        register(context, listener, null);
    }

    public void register(Context context, BKAppStatusListener listener,
                         Application.ActivityLifecycleCallbacks delegateCallbacks) {
        Application application = (Application) context.getApplicationContext();
        // The listener and delegate are stored before registration, so the very first lifecycle
        // callback already finds them.
        this.listener = listener;
        this.delegateCallbacks = delegateCallbacks;
        application.registerActivityLifecycleCallbacks(this);

        // Starts the service whose task-removal event arrives back at onTaskRemoved.
        BKAppStatusService.start(context);
    }

    public interface BKAppStatusListener {
        void onAppComesForeground(Activity activity);

        void onAppGoesBackground();

        void onAppRemovedFromRecentsList();
    }
}
