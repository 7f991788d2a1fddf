/*
 * Opens a forum page in a full-screen WebView with JavaScript on, showing load progress in the
 * window's progress bar and a toast on load errors. The WebView is created in code rather than
 * inflated from a layout, and the cookies held for the portal domain are only read and logged,
 * never set.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;

public class EmergencyForumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = this;
        // Window features must be requested before setContentView adds content, otherwise the
        // request throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        WebView webview = new WebView(this);
        setContentView(webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();
        Log.d("NewsFeedActivity","A Has cookie : "+cookieManager.hasCookies());

        // Reads the cookies the shared CookieManager already holds for the portal; the value is
        // used only in the log line below.
        String COOKIES = CookieManager.getInstance().getCookie("https://www.clinic-portal.example");

        Log.d("NewsFeedActivity","B Has cookie : "+COOKIES);


        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                activity.setProgress(progress * 1000);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error description as a short toast; the page is not retried.
                Toast.makeText(activity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }
        });

        webview.loadUrl(AppVolley.rewriteUrl(this, "https://qa.clinic-portal.example/8/questions"));
    }
}
