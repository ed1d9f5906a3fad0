/*
 * Binds one native object to a WebView under a given name and runs javascript: URLs in the page.
 */
package com.cyralin.eastfirst.utils.javascript;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * 网页与本地的桥：注册本地对象，向网页注入脚本
 */
public class JavaScriptHelper {

    private final JavaScriptCallback callback;
    private final String name;

    public JavaScriptHelper(JavaScriptCallback callback, String name) {
        this.callback = callback;
        this.name = name;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(WebView webView) {
        // The object becomes visible to scripts from the next page load, so this call should come
        // before the page is loaded.
        webView.addJavascriptInterface(callback, name);
    }

    /**
     * @param script "javascript:" 开头的脚本
     */
    public void excuteJavaScript(WebView webView, String script) {
        if (webView != null) {
            // Loading a javascript: URL runs the script in the current page; a null WebView is
            // skipped.
            webView.loadUrl(script);
        }
    }
}
