package com.cyralin.eastfirst.business.apprecommend.view.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.apprecommend.model.AppRecommendInfo;
import com.cyralin.eastfirst.common.domain.interactor.download.AppInstallHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.webview.CurlWebView;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.NetworkUtils;

import org.json.JSONObject;

public class WebViewForAppRecommendActivity extends BaseActivity {

	private String url;
	private TitleBar titleBar;
	private CurlWebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppGlobals.nightMode) {
			this.setTheme(R.style.webViewActivity_night);
		} else {
			this.setTheme(R.style.webViewActivity_day);
		}
		setContentView(R.layout.activity_app_recommend_detail_h5);
		// ToastUtils is set up before initWebView because the offline path there shows a toast.
		ToastUtils.init(this);
		loadIntentData();
		initWebView();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
	}

	private void initWebView() {
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (CurlWebView) findViewById(R.id.curlWebView);
		webView.defaultSettings();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webView.setOnKeyListener(keyListener);

		if (NetworkUtils.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			ToastUtils.showToast(ToastUtils.getString(R.string.load_network_error_no_refresh));
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.showLeftImgBtnText(true);
		titleBar.showBottomDivider(false);
		titleBar.showLeftSecondBtn(false);
		titleBar.showRightBtn(false);
		titleBar.showRightImgBtn(false);

		titleBar.showTitelText(true);
		titleBar.setTitelText("推荐应用");
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick() {
				goBackOrFinish();
			}
		});
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is visible with the current value below 100 and is hidden and reset at 100.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The text after the scheme is parsed as JSON; for example,
			// {"id":"7","android_url":"u"} yields id "7" and URL "u", and missing keys stay unset.
			// A parse or install failure is only printed, and the link still returns true, so the
			// web view never navigates to it.
			if (url.startsWith("m-js-v2://")) {
				String appJson = url.substring("m-js-v2://".length());
				try {
					AppRecommendInfo entity = new AppRecommendInfo();
					JSONObject json = new JSONObject(appJson);
					if (json.has("id")) {
						entity.setId(json.getString("id"));
					}
					if (json.has("android_url")) {
						entity.setAndroidUrl(json.getString("android_url"));
					}

					AppInstallHelper.getInstance(mContext).install(mContext, mContext.getPackageName(), entity.getAndroidUrl(), entity);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;

			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// An SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retval = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed on both key down and key up but acts only on key up, so one
				// press navigates once.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					goBackOrFinish();
				}
				retval = true;
				break;
			default:
				break;
			}
			return retval;
		}
	};

	private void goBackOrFinish() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			// With no history left, the activity falls back to its normal back handling.
			onBackPressed();
		}
	}
}
