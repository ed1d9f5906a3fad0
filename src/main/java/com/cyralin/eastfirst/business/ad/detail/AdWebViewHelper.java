/*
 * Sets up a CurlWebView for an ad detail page with a retry button, cache and storage settings and
 * a progress bar. URL and JS prompt handling go through ActivityResultDispatcher, and downloads
 * are handed to AppInstallHelper. The retry view appears on load errors and hides one second after
 * a retry tap made while online. The initial URL is loaded last, and only when
 * ActivityResultDispatcher.showTrade returns nonzero.
 */
package com.cyralin.eastfirst.business.ad.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.xkb.toutiao.R;

import com.alimama.tunion.sdk.TUnionTradeServiceCallBack;
import com.cyralin.eastfirst.common.domain.interactor.download.AppInstallHelper;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.webview.CurlWebView;
import com.cyralin.eastfirst.utils.ActivityResultDispatcher;

/**
 * 描述：广告详情的webview的辅助类
 */

public class AdWebViewHelper {

    public static void setupWebView(final CurlWebView webView, final ProgressBar progressBar, final View retryView,
                                    final Activity activity, final String url) {
        // A null activity leaves the WebView unconfigured and nothing is loaded.
        if (activity == null)
            return;

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击刷新页面时候判断当前是否有网络
                if (isNetworkAvailable(activity)) {
                    // History is cleared before reloading so the failed page is not kept in back
                    // navigation.
                    webView.clearHistory();
                    webView.loadUrl(url);
                    //一秒后隐藏重新加载按钮
                    retryView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryView.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    // An offline tap only shows a toast and the retry view stays visible.
                    MToast.makeText(activity, activity.getString(R.string.feedback_webview_no_network), 1000).show();
                }
            }
        });

        webView.defaultSettings();
        // LOAD_NO_CACHE fetches every page from the network, while the settings below still let
        // the page use its own app cache, DOM storage and database.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        //设置是否使用本地网页缓存
        webView.getSettings().setAppCacheEnabled(true);
        //设置是否使用网页本地存储
        webView.getSettings().setDomStorageEnabled(true);
        //设置是否开启数据库存储权限
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            // Set once progress reaches 100 and never reset, so later navigations in this WebView
            // no longer show the bar.
            boolean loaded = false;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    if (!loaded) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                } else {
                    loaded = true;
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Prompts the dispatcher recognizes are consumed here, and all others get the
                // default handling.
                if (ActivityResultDispatcher.handleJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                } else {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Starts as true, so the WeChat and dispatcher branches stop the WebView from
                // loading the URL itself.
                boolean res = true;
                // A WeChat pay URL is passed to the system as an ACTION_VIEW intent; if no app
                // handles it, the exception is swallowed and the WebView still does not load it.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the device handles the pay url
                    }
                } else if (ActivityResultDispatcher.handleUrl(activity, webView, url)) {
                } else {
                    // Only URLs that no handler claims fall back to the default result.
                    res = super.shouldOverrideUrlLoading(webView, url);
                }

                return res;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Any load error shows the retry view, which is hidden again only after a retry
                // tap made while online.
                retryView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书错误时取消加载
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long length) {
                // Every download link starts an app download through AppInstallHelper under the
                // activity's package name, whatever its MIME type.
                AppInstallHelper.getInstance(activity).startDownload(activity, activity.getPackageName(), url);
            }
        });

        // showTrade gets the URL first, and the WebView loads it itself only when showTrade
        // returns nonzero and url is not null. A success callback with code 1 finishes the
        // activity, while other codes and failures are ignored.
        if (ActivityResultDispatcher.showTrade(activity, webView, url, new TUnionTradeServiceCallBack() {

            @Override
            public void onShowSuccess(int code) {
                if (code == 1) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        }) != 0 && url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 判断当前网络是否有效
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, no active network, or an active network that reports itself unavailable
        // all give false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

}
