/*
 * Click listener for the web activity's navigation buttons. It matches the clicked view's id to go
 * back, go forward or reload the activity's WebView.
 */
package com.quadavan.activity.customactivity;

import android.view.View;

import com.quadavan.R;

class CustomWebClickListener implements View.OnClickListener {
    final BKCustomWebActivity activity;

    CustomWebClickListener(BKCustomWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Back and forward are checked first, so taps at either end of the history do nothing;
        // other view ids are ignored.
        int viewId = v.getId();
        if (viewId == R.id.webPrevIv) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            }
        } else if (viewId == R.id.webNextIv) {
            if (activity.webView.canGoForward()) {
                activity.webView.goForward();
            }
        } else if (viewId == R.id.webReloadIv) {
            // Reload current URL
            activity.webView.reload();
        }
    }
}
