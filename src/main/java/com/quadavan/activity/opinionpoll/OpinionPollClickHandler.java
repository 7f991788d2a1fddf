package com.quadavan.activity.opinionpoll;

import android.view.View;

/**
 * Told when the result graph is tapped.
 */
public interface OpinionPollClickHandler {
    void onViewClicked(View view);
}
