/*
 * Carries out the action chosen on an in-app message or badge section: dialing a number, opening
 * an in-app web page, opening a URL with the device, passing the link to the host app's callback,
 * or opening the share screen. The constructor takes the section's action value as the link, and
 * performAction picks the route from an action id. Web pages go to BKIAMWebActivity with the
 * extras it checks. Sharing goes to BKIAMShareActivity with the section, message, image path and
 * activity type, after which the survey callback is closed.
 */
package com.quadavan.activity.inappmessage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.quadavan.AppState;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppSection;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

public class InAppMessageActionHandler {

    private Context context;
    private InAppSection section;
    private SurveyCallback surveyCallback;
    private String deepLink;
    private InAppMessage iamObject;

    /**
     * In-App Message Action Handler which performs actions
     *
     * @param context        application context
     * @param section        section of the action in iam
     * @param surveyCallback survey callback interface
     * @param iamObject      in-app message the section belongs to
     */
    public InAppMessageActionHandler(Context context, InAppSection section, SurveyCallback surveyCallback, InAppMessage iamObject) {
        this.context = context;
        this.section = section;
        this.surveyCallback = surveyCallback;
        // The action value must be non-null because isEmpty is called on it; the link is that
        // value unchanged.
        this.deepLink = (section.getActionValue().isEmpty()) ? "" : section.getActionValue();
        this.iamObject = iamObject;

    }

    private void launchShareScreen(InAppSection inAppSection, String path, int actType) {
        Intent i = new Intent(context, BKIAMShareActivity.class);
        Bundle options = new Bundle();
        // These keys must match the ones BKIAMShareActivity reads: sectionObject, iamObject,
        // imagePath and actType.
        options.putSerializable("sectionObject", inAppSection);
        options.putSerializable("iamObject", iamObject);
        options.putString("imagePath", path);
        options.putInt("actType", actType);
        i.putExtras(options);
        context.startActivity(i);
        // The message closes right after the share screen is started.
        surveyCallback.onClose();
    }

    /**
     * @param url deep link url to open in the device
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The URL starts only if some app can handle it; otherwise it is dropped silently.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception:", e);

        }
    }

    /**
     * @param url deep link url to open in the web page
     */
    private void openWebPage(String url) {

        Intent intent = new Intent(context, BKIAMWebActivity.class);
        Bundle options = new Bundle();
        // BKIAMWebActivity loads the url only when this "from" key is present, so the key is
        // required.
        options.putString("from", "redirections");
        options.putInt("redirectAction", 3);
        options.putString("url", url);
        intent.putExtras(options);
        context.startActivity(intent);
    }

    /**
     * @param phoneNumber number to call
     */
    private void dialPhone(String phoneNumber) {
        PackageManager packageManager = context.getPackageManager();
        // On devices without telephony, the dial is skipped silently.
        if (!packageManager.hasSystemFeature("android.hardware.telephony")) {
            return;
        }

        BKUtilLogger.showErrorLog("bk_test", "redirect to call:" + phoneNumber);
        try {
            String uri = "tel:" + phoneNumber;
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BKUtilLogger.showErrorLog("bk_test", "Exception", e);

        }
    }

    /**
     * @param actionId        any one of the supported actions
     * @param path            image path used when sharing
     * @param activityTypeVal type of the activity
     */
    public void performAction(int actionId, String path, int activityTypeVal) {
        // Action ids: 4 dials, 1 and 3 open the in-app web page, 5 opens the URL with the device,
        // 2 hands the link to the host app, and 7 shares. Any other id does nothing.
        switch (actionId) {
            case 4:
                // With no host callback registered, action 4 does nothing and the message stays
                // open. When the host declines the redirect, the message closes instead.
                if (AppState.getInstance().activityCallback != null) {
                    // The redirect check passes the type of the activity the action belongs to.
                    if (AppState.getInstance().activityCallback.quadaVanShouldRedirectForActivityType(BKActivityTypes.values()[activityTypeVal])) {
                        dialPhone(deepLink);
                    } else {
                        surveyCallback.onClose();
                    }
                }

                break;
            case 1:
                openWebPage(deepLink);
                break;
            case 3:
                openWebPage(deepLink);
                break;
            case 5:
                openUrl(deepLink);
                break;
            case 2:
                HashMap<String, Object> hm = new HashMap<>();
                hm.put("deepLink", deepLink);
                if (AppState.getInstance().activityCallback != null) {
                    // activityTypeVal indexes BKActivityTypes.values() by position, so it must be
                    // a valid position in that array.
                    AppState.getInstance().activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.values()[activityTypeVal], hm);
                }
                break;
            case 7:
                // Sharing uses the section given to the constructor and ignores deepLink.
                launchShareScreen(section, path, activityTypeVal);
                break;
            default:
        }
    }
}
