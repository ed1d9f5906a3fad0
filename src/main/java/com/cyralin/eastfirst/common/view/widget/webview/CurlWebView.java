/*
 * Extends the platform WebView with one helper that applies a common set of settings; callers must
 * call defaultSettings themselves.
 */
package com.cyralin.eastfirst.common.view.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用里的网页控件
 */
public class CurlWebView extends WebView {

    public CurlWebView(Context context) {
        super(context);
    }

    public CurlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 常用设置：开启脚本，页面按屏幕宽度显示
     */
    public void defaultSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Together with overview mode, a page with a wide viewport is zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Applies to pages that declare no encoding.
        settings.setDefaultTextEncodingName("utf-8");
    }
}
