package com.fentadex.nutrifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppVolley;

/**
 * The Q&A of a challenge group: the questions page of the group's forum (extra forum_id), the
 * same forum site EmergencyForumActivity opens for forum 8, on the app's backend.
 */
public class ChallengeFeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scr_title_challenge_feed);
        WebView webview = new WebView(this);
        setContentView(webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        long forumId = getIntent().getLongExtra("forum_id", 0);
        webview.loadUrl(AppVolley.rewriteUrl(this, "https://qa.clinic-portal.example/" + forumId + "/questions"));
    }
}
