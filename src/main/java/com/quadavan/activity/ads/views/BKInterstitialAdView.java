/*
 * An image view that shows the ad bitmap and forwards each tap to the listener passed at
 * construction.
 */
package com.quadavan.activity.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quadavan.activity.ads.bkadlisteners.BKInterstitialAdListener;

/**
 * The interstitial ad's picture; a tap on it goes to the listener.
 */
public class BKInterstitialAdView extends ImageView implements View.OnClickListener {
    private BKInterstitialAdListener listener;

    public BKInterstitialAdView(Context context, Bitmap adBitmap, BKInterstitialAdListener listener) {
        super(context);
        this.listener = listener;
        setImageBitmap(adBitmap);
        // Lets the view's bounds follow the bitmap's aspect ratio, so the ad is not stretched.
        setAdjustViewBounds(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener a tap does nothing.
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
