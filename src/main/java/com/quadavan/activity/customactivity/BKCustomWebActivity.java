/*
 * Activity that loads a URL from its launch intent into a WebView with JavaScript enabled, and
 * shows back, forward and reload buttons and a progress bar. onCreate reads the extras, then looks
 * up the views and starts loading. CustomWebClickListener drives navigation through the
 * package-visible webView field. Links that start with "bksdk" are not loaded: the activity
 * finishes when their closed query parameter is "true". Every other link is loaded again in the
 * same view.
 */
package com.quadavan.activity.customactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quadavan.R;
import com.quadavan.utils.BKUtilLogger;

public class BKCustomWebActivity extends Activity {


    WebView webView;
    /**
     * Assigned only when the intent carries a "from" extra; otherwise the empty string is what
     * gets loaded.
     */
    private String url = "";
    private int redirectAction = 0;
    private ProgressBar progressBar;
    /**
     * A single listener instance serves all three buttons and tells them apart by view id.
     */
    private final View.OnClickListener navClickListener = new CustomWebClickListener(this);

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // The "from" key only has to exist; its value is never checked.
        if (extras != null && extras.containsKey("from")) {
            this.url = extras.getString("url");
            this.redirectAction = extras.getInt("redirectAction");
        }
    }

    private void bindNavButtons(View prevBtn, View nextBtn, View reloadBtn) {
        prevBtn.setOnClickListener(navClickListener);
        nextBtn.setOnClickListener(navClickListener);
        reloadBtn.setOnClickListener(navClickListener);
    }

    private void setupWebView() {
        ImageView next = findViewById(R.id.webNextIv);
        ImageView prev = findViewById(R.id.webPrevIv);
        ImageView reLoad = findViewById(R.id.webReloadIv);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // The client is set before loadUrl so that the first page's start and finish also toggle
        // the progress bar, which is looked up just above.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        bindNavButtons(prev, next, reLoad);
    }

    private void onInitComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_web_view);
        // Extras must be read before setupWebView, because it loads url immediately.
        readIntentExtras();
        setupWebView();
        onInitComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A blank page replaces the current content before the WebView is destroyed.
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any page that is still loading when the activity leaves the foreground.
        webView.stopLoading();
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL returns true, so the WebView never navigates on its own: other links are
            // loaded explicitly, and bksdk links never load.
            if (url.startsWith("bksdk")) {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                sanitizer.parseUrl(url);
                BKUtilLogger.showErrorLog("bk_test", "url:" + sanitizer);
                if ("true".equals(sanitizer.getValue("closed"))) {
                    finish();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }
}
