/*
 * Builds a tutorial screen from the activity's Tutorial model: a swipeable pager with one image
 * page per unit, over a row with one styled button per section plus a Skip button. Images load
 * asynchronously through NetworkClient and are set on the main thread when a Bitmap arrives.
 * onPageSelected runs for the first page and on each later selection; it records the furthest page
 * reached and shows or hides Skip. A section tap sends the submit event and a JSON response with
 * the current and furthest screen, passes the section's Android link to the app callback, then
 * closes. Skip sends the skip event, marks the activity as skip-reported and closes.
 */
package com.quadavan.activity.tutorials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadavan.AppState;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.networking.NetworkClient;
import com.quadavan.networking.RequestBuilder;
import com.quadavan.networking.ResponseCallback;
import com.quadavan.uicomponents.BKUIViewPager;
import com.quadavan.uicomponents.ViewPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * A tutorial: one swipeable screen per unit (its picture, fetched from the tutorial's base URL),
 * then the tutorial's buttons (sections) and, when skipping is allowed from the current screen on,
 * a "Skip" button. A button sends the responded event and the answer and opens its link in the
 * app (as a deep link through the app's callback); "Skip" sends the skipped event.
 */
public class TutorialView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ActivityContext activity;
    private Tutorial tutorial;
    private SurveyCallback surveyCallback;
    private BKUIViewPager pager;
    private Button skipButton;
    /**
     * The highest page index selected so far; it only grows. For example, visiting pages 0, 3 and
     * then 1 leaves it at 3, so the events still report how far the user got after swiping back.
     */
    private int maxSlideIndex = 0;

    public TutorialView(Context context, ActivityContext activity, SurveyCallback surveyCallback) {
        super(context);
        this.activity = activity;
        this.tutorial = activity.getTutorial();
        this.surveyCallback = surveyCallback;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Unit order is page order, so the pager's current item indexes this list and is what the
        // events report.
        List<TutorialUnit> units = tutorial.getTutorialUnits();
        View[] pages = new View[units.size()];
        for (int i = 0; i < pages.length; i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The unit id becomes the image's accessibility description.
            image.setContentDescription(units.get(i).getUnitId());
            loadImage(image, units.get(i));
            pages[i] = image;
        }
        pager = new BKUIViewPager(context, false, false);
        pager.setAdapter(new ViewPagerAdapter(pages));
        // Registered so that every swipe updates maxSlideIndex and Skip visibility.
        pager.addOnPageChangeListener(this);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        // Each section is captured as final by its own click listener, so every button reports its
        // own section.
        for (final TutorialSection section : tutorial.getSections()) {
            Button button = new Button(context);
            styleButton(button, section);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSectionClicked(section);
                }
            });
            buttons.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        skipButton = new Button(context);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClicked();
            }
        });
        buttons.addView(skipButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
        // Called by hand for the first page to set Skip visibility before any swipe. It must run
        // after skipButton is created, because onPageSelected touches it.
        onPageSelected(0);
    }

    private static void styleButton(Button button, TutorialSection section) {
        button.setText(section.getTitle());
        try {
            // An empty colour is skipped. Color.parseColor throws IllegalArgumentException on text
            // it cannot read, which is caught below.
            if (!TextUtils.isEmpty(section.getFontColor())) {
                button.setTextColor(Color.parseColor(section.getFontColor()));
            }
        } catch (IllegalArgumentException e) {
            // An unknown colour keeps the default look.
        }
        try {
            if (!TextUtils.isEmpty(section.getBackgroundColor())) {
                button.setBackgroundColor(Color.parseColor(section.getBackgroundColor()));
            }
        } catch (IllegalArgumentException e) {
            // An unknown colour keeps the default look.
        }
        // A size of zero or less keeps the default; setTextSize(float) takes the value in sp.
        if (section.getFontSize() > 0) {
            button.setTextSize(section.getFontSize());
        }
        // Only the value 1 turns a style on. For example, bold 1 and italic 1 give BOLD | ITALIC,
        // which is 1 | 2 = 3, the same as BOLD_ITALIC; any other values give normal text.
        int style = (section.getBold() == 1 ? Typeface.BOLD : 0) | (section.getItalic() == 1 ? Typeface.ITALIC : 0);
        button.setTypeface(Typeface.DEFAULT, style);
        if (section.getUnderline() == 1) {
            // The underline flag is ORed in, so the button's existing paint flags are kept.
            button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        button.setGravity(Gravity.CENTER);
    }

    private void loadImage(final ImageView image, TutorialUnit unit) {
        // With no base URL or no image name no request is made and the page stays blank.
        if (TextUtils.isEmpty(tutorial.getBaseUrl()) || TextUtils.isEmpty(unit.getImageName())) {
            return;
        }
        RequestBuilder request = new RequestBuilder();
        // The URL is plain concatenation, so the base must carry any separator the image name
        // lacks.
        request.setUrl(tutorial.getBaseUrl() + unit.getImageName());
        request.setRequestType(0);
        request.setResponseType(0);
        // Posting through the main looper keeps setImageBitmap on the UI thread, whatever thread
        // the response arrives on.
        final Handler main = new Handler(Looper.getMainLooper());
        NetworkClient.execute(request, new ResponseCallback() {
            @Override
            public void onResponse(int requestId, String tag, int status, final Object data, String message) {
                // Anything other than status 0 with a Bitmap leaves the image empty without
                // notice.
                if (status == 0 && data instanceof Bitmap) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap((Bitmap) data);
                        }
                    });
                }
            }
        });
    }

    private int screenCount() {
        return tutorial.getTutorialUnits().size();
    }

    private void onSectionClicked(TutorialSection section) {
        int index = pager.getCurrentItem();
        // The event goes out before the JSON is built, so it is sent even if building the response
        // fails below.
        TutorialEvents.sendSubmitEvent(tutorial.getId(), tutorial.getCampaignId(), index, maxSlideIndex, screenCount(), section.getElementId());
        JSONObject response = new JSONObject();
        try {
            response.put("elementId", section.getElementId());
            response.put("screenIndex", index);
            response.put("maxSlideIndex", maxSlideIndex);
        } catch (JSONException e) {
            // On a JSON failure no response or deep link is sent and the tutorial stays open.
            return;
        }
        ActivityResponse.send(getContext(), activity, response);
        // The deep link goes out only when the section has an Android URL and the app registered a
        // callback; either way the tutorial closes next.
        if (!TextUtils.isEmpty(section.getAndroidUrl()) && AppState.getInstance().activityCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("deepLink", section.getAndroidUrl());
            AppState.getInstance().activityCallback.quadaVanActivityPerformedActionWithParams(BKActivityTypes.ACTIVITY_TUTORIAL, params);
        }
        surveyCallback.onClose();
    }

    private void onSkipClicked() {
        TutorialEvents.sendSkipEvent(tutorial.getId(), tutorial.getCampaignId(), pager.getCurrentItem(), maxSlideIndex, screenCount());
        // Marks the activity so other code can tell this skip was already reported by the screen.
        activity.setSkipReported(true);
        surveyCallback.onClose();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for both swipes and the initial call, so the furthest page is counted even when the
        // user never leaves page 0.
        maxSlideIndex = Math.max(maxSlideIndex, position);
        // For example, with skipping allowed from position 2, pages 0 and 1 hide Skip and page 2
        // onward shows it; if skipping is not allowed at all, Skip never shows.
        boolean canSkip = tutorial.isAllowSkip() && position >= tutorial.getAllowSkipPosition();
        // GONE frees Skip's share of the row, so the section buttons widen to fill it.
        skipButton.setVisibility(canSkip ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
