package com.quadavan.activity.ratings.views;

import android.view.View;

/**
 * Told whether the user agreed to rate the app in the store.
 */
public interface RedirectionChoiceListener {
    void onYesClicked(View view);

    void onNoClicked(View view);
}
