/*
 * Activity that shows a URL from its launch intent in a WebView it creates in code and uses as its
 * whole content. JavaScript is enabled, and every clicked link loads in the same view. The url and
 * redirect action are read only when a "from" extra is present, and openWebPage in
 * InAppMessageActionHandler sets that extra.
 */
package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BKIAMWebActivity extends Activity
{

    private String url = "";
    private int redirectAction = 0;
    private WebView webView = null;

    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("from"))
        {
            this.url = extras.getString("url");
            this.redirectAction = extras.getInt("redirectAction");
        }
    }


    private void setupWebView()
    {
        webView = new WebView(this);
        webView.setWebViewClient(new IamWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private void onInitComplete()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Extras are read first because setupWebView starts loading url at once, and
        // setContentView needs the WebView that setupWebView creates.
        readIntentExtras();
        setupWebView();
        setContentView(webView);
        onInitComplete();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.stopLoading();
    }

    private class IamWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the link here and returning true keeps all navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

    }
}
