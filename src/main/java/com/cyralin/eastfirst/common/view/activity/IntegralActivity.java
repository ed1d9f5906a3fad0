/*
 * Shows web content in the layout's WebView with JavaScript enabled. A non-empty "html" extra is
 * rendered directly; otherwise the "url" extra is loaded.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 网页：打开 "url"，调用方给了 "html" 时显示这段 html；"source" 是打开它的地方
 */
public class IntegralActivity extends BaseActivity {

    public static final int SOURCE_NEWS_LIST = 1;
    public static final int SOURCE_ACTIVITY = 2;
    public static final int SOURCE_AGREEMENT = 3;
    public static final int SOURCE_INVITE = 4;
    public static final int SOURCE_HTML = 5;
    public static final int SOURCE_SEARCH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        ToastUtils.init(this);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());

        String html = getIntent().getStringExtra("html");
        if (!TextUtils.isEmpty(html)) {
            // With a null base URL and utf-8 encoding, the string is rendered as a page. A missing
            // or empty "html" falls through to the URL branch.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}
