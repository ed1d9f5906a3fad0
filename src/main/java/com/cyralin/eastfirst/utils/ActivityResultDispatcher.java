/*
 * Handles requests raised from ad web pages: trade pages, links with other schemes, script prompts
 * and results returned to the activity. The WebView client calls these helpers and reads each
 * return value to decide whether the WebView should carry on with its own default handling.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alimama.tunion.sdk.TUnionTradeServiceCallBack;

/**
 * 广告网页里的外部跳转：交易页、其他应用的链接、页面脚本消息和它们返回的结果
 */
public class ActivityResultDispatcher {

    /**
     * 交易页由阿里妈妈交易服务打开（返回 0）。这个服务只有替身，不打开任何页面：返回 1，由网页自己加载地址
     */
    public static int showTrade(Activity activity, WebView webView, String url, TUnionTradeServiceCallBack callBack) {
        return 1;
    }

    /**
     * 非 http(s) 的链接（其他应用的 scheme）交给系统打开
     */
    public static boolean handleUrl(Activity activity, WebView webView, String url) {
        // A null link or an http/https link returns false, so the WebView loads web pages itself.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // Any other scheme is handed to the system as a view intent.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // If no app can open the link, the exception is printed but true is still returned, so
            // the WebView does not try to load that scheme itself.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 页面脚本的 prompt 消息：应用没有与页面约定的消息，全部交给默认处理
     */
    public static boolean handleJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning false lets the WebView show or resolve the prompt in its default way.
        return false;
    }

    /**
     * 交易、支付页面返回的结果：没有等待结果的交易服务（只有替身），无需分发
     */
    public static void dispatch(int requestCode, int resultCode, Intent data) {
    }
}
