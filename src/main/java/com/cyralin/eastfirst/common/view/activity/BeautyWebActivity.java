/*
 * Shows a page in a full-screen WebView with JavaScript on, titled with "topic" and loading "url"
 * from the "topnewsinfo" bundle extra.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;

/**
 * 美女图集网页："topnewsinfo" 里的 url
 */
public class BeautyWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        Bundle data = getIntent().getBundleExtra("topnewsinfo");
        setTitle(data.getString("topic"));
        webView.loadUrl(data.getString("url"));
    }
}
