/*
 * Lays out an in-app message vertically: a title, the message text and one full-width button per
 * section, coloured from the message's optional colours. A button click first snapshots the frame
 * into the media store when the section shares an image. It then uploads the choice unless it is a
 * share, hands the section to InAppMessageActionHandler, and closes through the SurveyCallback
 * unless the action type is 4 or 7. The static sharedImagePath is shared by every frame and is the
 * image path the handler receives.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.AppState;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activity.inappmessage.InAppMessageActionHandler;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppSection;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app message: its title, its text and one button per section. A button's answer is uploaded
 * and its action performed; the message then closes, except for dialling (closed by the handler
 * when the app refuses it) and sharing (closed by the handler).
 */
public class InAppMessageFrame extends LinearLayout {
    /**
     * Uri of the picture of the last message shared as an image.
     */
    public static String sharedImagePath = "";
    private ActivityContext activity;
    private SurveyCallback callback;
    private InAppMessage message;

    public InAppMessageFrame(Context context, ActivityContext activity, SurveyCallback callback) {
        super(context);
        this.activity = activity;
        this.callback = callback;
        this.message = activity.getInAppMessage();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(24, 24, 24, 24);
        // Missing or unparseable colours fall back through parseColor to a white background and
        // black text.
        setBackgroundColor(parseColor(message.getBgColor(), Color.WHITE));
        int textColor = parseColor(message.getTextColor(), Color.BLACK);

        TextView title = new TextView(context);
        title.setText(message.getTitle());
        title.setTextSize(20);
        title.setTextColor(textColor);
        title.setGravity(Gravity.CENTER);
        // The global UI preferences style only the title, and only when they are set; otherwise
        // the title keeps the size and colour set just above.
        if (AppState.getInstance().uiPrefComponents != null) {
            AppState.getInstance().uiPrefComponents.setPreferencesForTextView(title, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE,
                    BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_HEADER_TV);
        }
        addView(title);

        TextView text = new TextView(context);
        text.setText(message.getMessage());
        text.setTextSize(16);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 16, 0, 16);
        addView(text);

        for (final InAppSection section : message.getSections()) {
            final Button button = new Button(context);
            button.setText(section.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share types 1 and 3 include an image, so the frame is captured before
                    // onActionClick runs, letting it pass the fresh sharedImagePath to the
                    // handler.
                    if (section.getShareType() == 1 || section.getShareType() == 3) {
                        saveSharedImage();
                    }
                    onActionClick(section, button);
                }
            });
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the fallback for null or empty strings and for any string Color.parseColor rejects
     * with IllegalArgumentException; "#FF0000", for example, yields opaque red.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Puts a picture of the message in the media store for the share screen.
     */
    private void saveSharedImage() {
        // A frame that has not been laid out yet has no size, and createBitmap rejects zero
        // dimensions, so the previous sharedImagePath is kept.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // insertImage returns null when the insert fails; sharedImagePath then becomes "" rather
        // than null.
        String uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, message.getTitle(), message.getMessage());
        sharedImagePath = uri != null ? uri : "";
    }

    protected void onActionClick(InAppSection section, Button button) {
        // Shares (type 7) send no response here. Every other type uploads the section's elementId
        // with its action type under "reT". A JSON error is only logged, and the object is still
        // sent.
        if (section.getActionType() != 7) {
            JSONObject response = new JSONObject();
            try {
                response.put("elementId", section.getElementId());
                response.put("reT", section.getActionType());
            } catch (JSONException e) {
                BKUtilLogger.showErrorLog("bk_test", "iam response", e);
            }
            ActivityResponse.send(getContext(), activity, response);
        }
        new InAppMessageActionHandler(getContext(), section, callback, message)
                .performAction(section.getActionType(), sharedImagePath, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
        // Types 4 and 7 leave the frame open because the handler decides when those close; every
        // other action closes as soon as the handler returns.
        if (section.getActionType() != 4 && section.getActionType() != 7) {
            callback.onClose();
        }
    }
}
