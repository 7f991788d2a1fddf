/*
 * Full-screen interstitial that shows one randomly chosen ad from the AdSelection passed in the
 * intent bundle. onCreate reads the bundle and builds a layout with the ad image, scaled down to
 * fit the screen, and a close button. It then opens a banner-displayed event and dims the content
 * behind. 2000 ms later DeleteImpressionTask calls deleteImpression, which deletes the shown
 * impression through ImpressionDeleter and removes the ad from the item list when that was its
 * last tag. Closing the activity or clicking the ad closes the event with action 4 or 3.
 */
package com.quadavan.activity.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.AppState;
import com.quadavan.BKBaseActivity;
import com.quadavan.BKProperties;
import com.quadavan.R;
import com.quadavan.activity.ads.bkadlisteners.BKInterstitialAdListener;
import com.quadavan.activity.ads.pojos.AdElement;
import com.quadavan.activity.ads.pojos.AdSelection;
import com.quadavan.activity.ads.views.AdViewHelper;
import com.quadavan.activity.ads.views.BKInterstitialAdView;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BitmapScaler;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.RandomIndexGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * INTERSTITIAL type of Ad is shown in this activity
 */

public class BKInterstitialAdActivity extends BKBaseActivity implements View.OnClickListener {

    /**
     * Assigned in loadAdBitmap to the group's item list, the same list deleteImpression removes
     * items from.
     */
    private ArrayList<AdElement> adList;
    /**
     * Stays -1 until deleteImpression removes an ad, then holds that ad's former list position.
     */
    int removedAdIndex = -1;
    /**
     * Package-visible so InterstitialClickListener can read the selection.
     */
    AdSelection adData;
    /**
     * Set only when the chosen ad has tags; the image looked up is this name plus ".png" in
     * getFilesDir().
     */
    private String adFileName = null;
    private AdEventTracker eventTracker = null; //BK event tracker
    private ImpressionDeleter impressionDeleter;
    /**
     * Built when the field is initialised, so it is ready before createLayout hands it to the ad
     * view.
     */
    BKInterstitialAdListener adListener = new InterstitialClickListener(this);
    /**
     * Set by loadAdBitmap; event building, impression deletion and the click listener all read it,
     * so they need adData to have been present.
     */
    AdElement currentAd;

    /**
     * Impression deletion is delayed 2000 ms; the shown impression stays the ad's first tag, which
     * the close and click events report.
     */
    private void trackAdDisplayed() {
        // The tracker made here is the one sendAdEvent closes; until it exists, sendAdEvent does
        // nothing.
        eventTracker = new AdEventTracker();
        eventTracker.createEvent(BKProperties.BKEventSubType.BK_EVENT_BANNER_DISPLAYED.getValue(), null, true); // send ad displayed event
        // Handler() binds to the calling thread's looper, which is the main thread because this
        // runs from onCreate, so deleteImpression runs there.
        new Handler().postDelayed( new DeleteImpressionTask(this),2000);

    }


    /***
     * Sends event data to the EventTracker
     */

    final void sendAdEvent(final int index, final int action) {

        if (eventTracker != null) {
            HashMap<String, Object> data = buildAdEventData(index, action);
            if (data != null) {
                eventTracker.setEventData(data); //set the event data
            }
        }
    }

    /**
     * Creates the data to be sent for an event
     */
    private HashMap<String, Object> buildAdEventData(int index, int action) {
        long currentTime, endTime;
        currentTime = System.currentTimeMillis();
        // reST and reET are the same instant, taken when the event is built.
        endTime = currentTime;
        String adUnitId, campaignId, impressionId;
        adUnitId = adData.getName();
        campaignId = currentAd.getTitle();
        // An ad with no tags reports an empty impressionId.
        impressionId = currentAd.getTags().isEmpty() ? "" : currentAd.getTags().get(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("campaignId", campaignId);
        data.put("adUnitId", adUnitId);
        data.put("adId", currentAd.getElementId());
        data.put("adType", BKActivityTypes.ACTIVITY_FULLSCREEN_AD.getValue());
        data.put("reT", action);
        data.put("impressionId", impressionId);
        // reC and reD are always false for interstitial close and click events.
        data.put("reC", false);
        data.put("reD", false);
        data.put("reST", currentTime);
        data.put("reET", endTime);
        data.put("reAc", currentAd.getAction().getCode());
        return data;
    }

    private void readIntentData() {
        // userInfoSynced is set here and again in onResume, and cleared in onDestroy.
        AppState.getInstance().userInfoSynced = true;
        // The intent must carry a "bundle" extra holding a Serializable AdSelection under "ads"
        // and an optional "tag" string.
        Bundle bundleObject = getIntent().getBundleExtra("bundle");
        adData = (AdSelection) bundleObject.getSerializable("ads");
        tag=bundleObject.getString("tag");
        impressionDeleter = new ImpressionDeleter(this);
    }

    private RelativeLayout createLayout() {
        RelativeLayout rlContainer = new RelativeLayout(this);
        rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageButton ib = new ImageButton(this);
        ib.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The close button sits 10 px in from each edge of the container.
        params.setMargins(10,10,10,10);
        ib.setBackgroundResource(R.drawable.close_new);
        ib.setLayoutParams(params);

        Bitmap bitmap = loadAdBitmap();

        WindowManager wm = getWindowManager();
        int width;
        int height;
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        if (bitmap != null) {
            Bitmap bm=bitmap;
            // The ad is scaled with FIT only when it is larger than the screen in either
            // direction: a 1200x800 bitmap on a 1080x1920 screen is scaled, while a 600x400 one is
            // used as is.
            if(bitmap.getWidth()>width || bitmap.getHeight()>height){
                bm=BitmapScaler.scaleBitmap(bitmap,width,height, BitmapScaler.ScaleMode.FIT);
            }
            BKInterstitialAdView interstitialAdView = new BKInterstitialAdView(this, bm,adListener);
            RelativeLayout.LayoutParams paramsForAdView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsForAdView.addRule(RelativeLayout.CENTER_IN_PARENT);
            interstitialAdView.setLayoutParams(paramsForAdView);

            rlContainer.addView(interstitialAdView, paramsForAdView);

            // The close button is added after the ad view so it is drawn on top; when no bitmap
            // exists, neither is added and the layout stays empty.
            rlContainer.addView(ib, params);
        }
        return rlContainer;
    }

    private Bitmap loadAdBitmap() {
        // The bundled banner drawable is the fallback, kept unless a stored file for the chosen ad
        // exists.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bk_banner_ad);

        if (adData != null) {
            adList = adData.getGroup().getItems();
                RandomIndexGenerator generator = new RandomIndexGenerator();
                // RandomIndexGenerator picks the ad for this showing, and the same element becomes
                // currentAd.
                int temp = generator.nextIndex(adList.size());
                this.randomIndex=temp;
                AdElement selectedAd = (adList).get(temp);
                currentAd = selectedAd;
            if (selectedAd.getTags().size() > 0) { //if the impressions are available
                adFileName = (adData.getGroup().getItems()).get(temp).getDescription(); //get the image file name
            }
            String adFile = adFileName + ".png";
            File mediaFilePath = getFilesDir();
            File file = new File(mediaFilePath, adFile);

            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed in finally even if decoding fails; any exception is
                        // printed and the previous bitmap is kept.
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Deletes the impression after the ad is shown
     */
    final void deleteImpression() {
        AdElement ad=currentAd;
        String adId = ad.getElementId();
        ArrayList<String> impressionsList = ad.getTags();
        // An ad without tags has no impression id to delete.
        String impressionId = impressionsList.isEmpty() ? "" : impressionsList.get(0);
        BKUtilLogger.showErrorLog("bk_test","Impression deleted");
        if (impressionsList.size() > 0) {
            // The ad leaves the shared item list only when its one remaining tag is the one being
            // deleted. For items X, Y and Z with Y shown holding one tag, Y is removed and
            // removedAdIndex becomes 1; the first id match, ignoring case, is the one removed.
            if (impressionsList.size() == 1) {
                ArrayList<AdElement> items = adData.getGroup().getItems();
                for (int i=0;i<items.size();i++) {
                    AdElement element=items.get(i);
                    if (element.getElementId().equalsIgnoreCase(adId)) {
                        removedAdIndex = i;
                        items.remove(i);
                        break;
                    }
                }

            } else {
                // The shown impression stays first in tags: only its stored row is deleted below.
            }
        }
        // The stored row is deleted in every case, with an empty impression id when the ad has no
        // tags.
        impressionDeleter.deleteImpression(adId, impressionId);

    }
    private int randomIndex;
    /**
     * Read from the intent bundle; it is the key of this ad's entry in AppState.bannerPagers.
     */
    private String tag;

    @Override
    public void onClick(View v) {
        // Action 4 closes the displayed event opened in trackAdDisplayed.
        sendAdEvent(removedAdIndex, 4); //send ad completed event
        // The banner pager registered under this tag is dropped.
        if (!TextUtils.isEmpty(tag) && AppState.getInstance().bannerPagers.containsKey(tag)) {
            String fieldLabel = AdViewHelper.formatFieldLabel(tag);
            AppState.getInstance().bannerPagers.remove(tag);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        readIntentData();
        setContentView(createLayout());
        trackAdDisplayed();
        //dims the content behind the activity
        this.getWindow().getAttributes().dimAmount = 0.75f;
        // The dim amount is set on the window attributes before FLAG_DIM_BEHIND is added, after
        // the content view is in place.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.getInstance().userInfoSynced = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppState.getInstance().userInfoSynced = true;
    }

}
