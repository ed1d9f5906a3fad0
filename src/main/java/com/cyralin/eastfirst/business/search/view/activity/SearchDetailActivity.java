/*
 * Shows a search result page in a WebView and keeps its loading, error and content views in step
 * with it. onCreate finds the views, builds and configures the WebView, then reads the intent
 * extras and loads the requested url. WebView callbacks set pageLoaded, and refreshPageState uses
 * it to show either the page or the error layout. Tapping the error layout destroys the WebView,
 * rebuilds it and replays the intent. Page script can open a nested copy of this activity or share
 * through JsBridge, and long-pressing an image offers to save it.
 */
package com.cyralin.eastfirst.business.search.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.newsdetail.presentation.image.helper.ImageSaver;
import com.cyralin.eastfirst.business.search.model.stats.SearchReporter;
import com.cyralin.eastfirst.business.search.view.fragment.WebSearchFragment;
import com.cyralin.eastfirst.business.search.view.widget.SearchDetailTitleView;
import com.cyralin.eastfirst.business.share.view.dialog.ShareBuilder;
import com.cyralin.eastfirst.business.share.view.dialog.ShareConstants;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.javascript.JavaScriptCallback;
import com.cyralin.eastfirst.utils.javascript.JavaScriptEntity;
import com.cyralin.eastfirst.utils.javascript.JavaScriptHelper;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

/**
 * 搜索详情页
 */
public class SearchDetailActivity extends BaseActivity implements View.OnClickListener, Observer {

	/**
	 * Wraps a JsBridge under WebSearchFragment.JS_INTERFACE_NAME; after each page-state refresh it
	 * also runs scripts in the page.
	 */
	private JavaScriptHelper jsHelper;
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Set true at progress 100, and cleared on a load error or when the page title equals one of
	 * three error strings; refreshPageState reads it.
	 */
	private boolean pageLoaded;
	private SearchDetailTitleView titleView;
	private TextView errorText;
	private ImageView errorImage;
	private ImageView loadingImage;
	private LinearLayout webContainer;
	private LinearLayout errorLayout;
	private LinearLayout loadingLayout;
	private View nightShade;
	private TextView titleText;
	/**
	 * Starts as the app name and is overwritten in onPageFinished whenever the page has a
	 * non-empty title; used as the share title.
	 */
	private String pageTitle;
	private String pageUrl;
	// 从哪个页面跳转过来
	private int from;
	private int key;
	/**
	 * getStringExtra returns null when the extra is absent, which replaces this empty default; the
	 * value is handed on to pages opened through JsBridge.openWebView.
	 */
	public String searchWord="";
	/**
	 * Stays null until imageHandler delivers the first drawable, and hideLoading does nothing
	 * before then.
	 */
	private AnimationDrawable loadingAnimation;
	/**
	 * The int extra "zilanwei" as text, e.g. 5 becomes "5" and an absent extra "0"; passed to
	 * SearchReporter.onPageStart.
	 */
	private String channelId = "0";
	/**
	 * A new dialog is built on each image long press, and the button handlers dismiss whichever
	 * one this holds.
	 */
	private Dialog longClickDialog;
	private View dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_detail);
		// Views must exist before handleIntent, which uses titleView and the WebView.
		initViews();
		handleIntent();
	}

	private void initViews() {
		nightShade = findViewById(R.id.view_night_shade);
		webContainer = (LinearLayout) findViewById(R.id.ll_webcontent);
		errorLayout = (LinearLayout) findViewById(R.id.layout_loading_error);
		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		errorLayout.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.tv_loading_error);
		errorImage = (ImageView) findViewById(R.id.iv_loading_error);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		titleView = (SearchDetailTitleView) findViewById(R.id.rl_titleBarWidget_titleBar);
		titleText=(TextView) findViewById(R.id.title);
		titleView.setNewsDetailTitleViewListener(titleListener);
		titleText.setText(getString(R.string.app_name));
		pageTitle = getString(R.string.app_name);
		// Needs webContainer found above; night colours are applied once all views are set.
		initWebView();
		applyNightMode();
	}

	private void initWebView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(this);
		// Clears the container so a WebView rebuilt after a retry replaces the old one instead of
		// stacking under it.
		webContainer.removeAllViews();
		webContainer.addView(webView, params);
		webSettings = webView.getSettings();
		String oldUserAgent = webSettings.getUserAgentString();
		// Appends the suffix once; a user agent that already contains it is left as is.
		if (!oldUserAgent.contains("/mso_sdk")) {
			webSettings.setUserAgentString(oldUserAgent + "/mso_sdk");
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		// The bridge is registered before any load so page script can reach JsBridge from the
		// first page.
		jsHelper = new JavaScriptHelper(new JsBridge(), WebSearchFragment.JS_INTERFACE_NAME);
		jsHelper.addJavascriptInterface(webView);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setOnLongClickListener(longClickListener);
		// This constant is loaded first, and handleIntent then loads the intent url right after
		// it.
		loadUrl(JavaScriptEntity.JAVASCRIPT_GET_SEARCH360);
	}

	private void handleIntent() {
		// 接受 网页从哪儿加载的 网址
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		key = intent.getIntExtra("key", 0);
		searchWord=intent.getStringExtra("word");
		String url = intent.getStringExtra("url");
		// Converts the int extra to text, e.g. 5 becomes "5" and an absent extra gives "0".
		channelId = String.valueOf(intent.getIntExtra("zilanwei", 0));
		boolean isClose = intent.getBooleanExtra("close", false);
		// JsBridge.openWebView sets "close" to true, so nested pages start with the close button
		// shown.
		if (isClose) {
			titleView.showCloseButton();
		}
		// Resets pageUrl to the requested address, so a retry reports and shares that url until
		// onPageFinished replaces it.
		pageUrl=url;
		showLoading();
		loadUrl(url);
	}

	private void loadUrl(String url) {
		// webView is null between releaseWebView and the next initWebView.
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	private void applyNightMode() {
		// Runs at startup and again from update when code 17 arrives.
		boolean isNightMode = AppGlobals.nightMode;
		if (isNightMode) {
			nightShade.setVisibility(View.VISIBLE);
			loadingLayout.setBackgroundResource(R.color.bg_news_night);
			errorText.setTextColor(ToastUtils.getColor(R.color.color_3));
			errorLayout.setBackgroundResource(R.color.bg_news_night);
			titleText.setTextColor(getResources().getColor(R.color.text_night_color_one));
		} else {
			nightShade.setVisibility(View.GONE);
			loadingLayout.setBackgroundResource(R.color.main_white_day);
			errorText.setTextColor(ToastUtils.getColor(R.color.color_7));
			errorLayout.setBackgroundResource(R.color.main_white_day);
			titleText.setTextColor(getResources().getColor(R.color.font_login_black));
		}
		titleView.updateNightMode();
	}

	@Override
	public void onResume() {
		super.onResume();
		hideKeyboard();
		// Each resume reports a page start with the current pageUrl; onPause closes it with
		// onPageEnd.
		SearchReporter.onPageStart(pageUrl, null, null, null, channelId);
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SearchReporter.onPageEnd();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			// 加载异常
			case R.id.layout_loading_error:
				// Retry order matters: the old WebView is destroyed, a new one is configured, then
				// handleIntent shows loading and loads the url again.
				releaseWebView();
				initWebView();
				// 重新加载网页
				handleIntent();
				break;
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load error shows the error layout at once without waiting for progress to reach
			// 100.
			pageLoaded = false;
			refreshPageState();
			hideLoading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the request, so that page does not load.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Some failures show up only as a page whose title is one of three app strings. Here
			// the flag is only cleared; the error layout shows the next time refreshPageState
			// runs.
			String title = view.getTitle();
			if (!TextUtils.isEmpty(title)) {
				if (getString(R.string.can_not_find_webview).equals(title) || getString(R.string.can_not_find_webview02).equals(title) || getString(R.string.can_not_find_network).equals(title)) {
					pageLoaded = false;
				}
				// Title and url are kept only when a title exists, so sharing uses the latest page
				// that had one.
				pageTitle = title;
				pageUrl = url;
			}
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			titleView.setProgress(progress);
			if (progress == 100) {
				// Set optimistically, then cleared below if the title is one of the error strings.
				pageLoaded = true;
				String title = view.getTitle();
				// With an empty title at 100, neither refreshPageState nor hideLoading runs here,
				// and the loading view stays until another callback handles it.
				if (!TextUtils.isEmpty(title)) {
					// The same three error titles as in onPageFinished are checked here.
					if (getString(R.string.can_not_find_webview).equals(title) || getString(R.string.can_not_find_webview02).equals(title) || getString(R.string.can_not_find_network).equals(title)) {
						pageLoaded = false;
					}
					refreshPageState();
					hideLoading();
				}
			}
		}
	};

	/**
	 * Shows either the content or the error layout, depending on pageLoaded. The night shade
	 * follows the global flag only while content is visible. Both scripts are injected after
	 * either outcome.
	 */
	public void refreshPageState() {
		if (pageLoaded) {
			webContainer.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			if (AppGlobals.nightMode) {
				nightShade.setVisibility(View.VISIBLE);
			} else {
				nightShade.setVisibility(View.GONE);
			}
		} else {
			// INVISIBLE keeps the container's layout space while the error layout covers it.
			webContainer.setVisibility(View.INVISIBLE);
			errorLayout.setVisibility(View.VISIBLE);
			errorImage.setImageResource(R.drawable.load_network_error);
			errorText.setText(ToastUtils.getString(R.string.load_network_error));
			nightShade.setVisibility(View.GONE);
		}
		jsHelper.excuteJavaScript(webView, JavaScriptEntity.JAVASCRIPT_GET_SEARCH360);
		try (InputStream in = getAssets().open("touchmode.js")) {
			// Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8.
			// The code is wrapped in a function that runs at once, so its variables stay local to
			// that call.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			String result = new String(buffer, "utf8");
			jsHelper.excuteJavaScript(webView, "javascript:(function(){" + result + "})();");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private SearchDetailTitleView.NewsDetailTitleViewListener titleListener = new SearchDetailTitleView.NewsDetailTitleViewListener() {
		@Override
		public void onBackClick() {
			// 返回
			if (webView.canGoBack()) {
				// After stepping back, the close button is revealed; with no history the activity
				// finishes.
				webView.goBack();
				titleView.setCloseButtonVisible(true);
			} else {
				finish();
			}
		}

		@Override
		public void onShareClick() {
			// 分享
			shareArticle();
		}
	};

	/**
	 * Detaches, stops and destroys the WebView, then nulls it. If webView is already null, the
	 * NullPointerException from stopLoading is caught and printed after the container has been
	 * cleared.
	 */
	public void releaseWebView() {
		try {
			webContainer.removeAllViews();
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading() {
		// Message code 0 is the only case imageHandler acts on.
		startLoadingAnimation(0);
	}

	/**
	 * 开启loading动画.
	 */
	private void startLoadingAnimation(int messageWhat) {
		// Hides the error layout, the content and the shade while the loading layout shows. The
		// drawable is loaded on a new thread and posted back with messageWhat.
		errorLayout.setVisibility(View.GONE);
		webContainer.setVisibility(View.INVISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		nightShade.setVisibility(View.GONE);
		int loadingAnimationResource = R.drawable.anim_nativeload;
		if (AppGlobals.nightMode) {
			loadingAnimationResource = R.drawable.anim_nativeload_night;
		}
		new Thread(new LoadImageTask(loadingAnimationResource, messageWhat)).start();
	}

	public void hideLoading() {
		// Only acts once the animation has been delivered; before that the loading layout stays
		// visible.
		if (loadingAnimation != null) {
			loadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}
	}

	/**
	 * Created on the thread that constructs the activity, so its messages run there. It handles
	 * each message after the normal dispatch has run.
	 */
	Handler imageHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0:
					loadingImage.setBackgroundDrawable((Drawable) msg.obj);
					// Reads the background back and starts it only if it is non-null.
					loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
					if (loadingAnimation != null) {
						loadingAnimation.start();
					}
					break;
			}
		}

	};

	class LoadImageTask implements Runnable {
		private int resId;
		private int messageWhat;

		public LoadImageTask(int resId, int messageWhat) {
			this.resId = resId;
			this.messageWhat = messageWhat;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			// A resId of -1 posts a null drawable, which clears the background and leaves
			// loadingAnimation null.
			if (resId != -1) {
				drawable = getResources().getDrawable(resId);
			}
			imageHandler.obtainMessage(messageWhat, drawable).sendToTarget();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Assumes every notification carries a NotifyMsgEntity; codes other than 17 are ignored.
		NotifyMsgEntity entity = (NotifyMsgEntity) data;
		int code = entity.getCode();
		switch (code) {
			// 夜间模式切换
			case 17:
				applyNightMode();
				break;
		}
	}

	/**
	 * 分享
	 */
	private void shareArticle() {
		LoginHelper helper = LoginHelper.getInstance(ToastUtils.getContext());
		if (helper.isLogin()) {
			LoginHelper.getInstance(ToastUtils.getContext()).refreshLoginState();
		}
		ShareBuilder mshare = new ShareBuilder(this, "112");
		mshare.setTitle(pageTitle);
		mshare.setUrl(pageUrl);
		mshare.setText(pageUrl);
		mshare.setDownloadText(getString(R.string.down_dftoutiao));
		mshare.prepare();
		mshare.setShareReason(pageTitle);
		mshare.setShareType(0);
		mshare.setSourceUrl(pageUrl);
		mshare.setImageUrl(null);
		mshare.setFrom("Search");
		mshare.show(ShareConstants.TYPE_DEFAULT);
	}

	/**
	 * 分享
	 */
	private void shareContent(String title, String desc, String url) {
		LoginHelper helper = LoginHelper.getInstance(ToastUtils.getContext());
		if (helper.isLogin()) {
			LoginHelper.getInstance(ToastUtils.getContext()).refreshLoginState();
		}
		ShareBuilder mshare = new ShareBuilder(this, "112");
		mshare.setTitle(title);
		mshare.setUrl(url);
		mshare.setText(desc);
		mshare.setDownloadText(getString(R.string.down_dftoutiao));
		mshare.prepare();
		mshare.setShareReason(title);
		mshare.setShareType(0);
		mshare.setSourceUrl(pageUrl);
		mshare.setImageUrl(null);
		mshare.setFrom("Search");
		mshare.show(ShareConstants.TYPE_DEFAULT);
	}

	/**
	 * Returns "" for null or empty input, or when UTF-8 is unsupported; e.g. "a%20b" becomes "a
	 * b".
	 */
	private String decodeParam(String str) {
		String caption = "";
		if (!TextUtils.isEmpty(str)) {
			try {
				caption = URLDecoder.decode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return caption;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key steps back through WebView history when it can; any other key, or back with
		// no history, gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			titleView.setCloseButtonVisible(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the base class tears the activity down.
		releaseWebView();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtils.onActivityFinish(this);
		// Applied right after finishing, so the closing slide plays for this exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	class JsBridge implements JavaScriptCallback {
		@JavascriptInterface
		public void openWebView(String url) {
			// Opens a new instance of this activity with the close button on, passing the same
			// search word along.
			Intent intent = new Intent(SearchDetailActivity.this, SearchDetailActivity.class);
			intent.putExtra("from", 0);
			intent.putExtra("key", 0);
			intent.putExtra("word", searchWord);
			intent.putExtra("url", url);
			intent.putExtra("close", true);
			startActivity(intent);
		}

		@JavascriptInterface
		public void share(String title, String desc, String url) {
			// Page script passes URL-encoded values; each one is decoded before sharing.
			String decodeTitle = decodeParam(title);
			String decodeDesc = decodeParam(desc);
			String decodeUrl = decodeParam(url);
			shareContent(decodeTitle, decodeDesc, decodeUrl);
		}

		@JavascriptInterface
		public void setHeight(String height) {
		}
	}

	private View.OnLongClickListener longClickListener=new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// A null result or an unknown type returns false, so default long-press handling goes
			// on. Text, email and map hits are consumed with no action.
			WebView.HitTestResult result = ((WebView) view).getHitTestResult();
			if (null == result) {
				return false;
			}
			int type = result.getType();
			if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
				return false;
			}
			switch (type) {
				case WebView.HitTestResult.EDIT_TEXT_TYPE: // 选中的文字类型
					break;
				case WebView.HitTestResult.EMAIL_TYPE: // 处理邮件地址类型
					break;
				case WebView.HitTestResult.GEO_TYPE: // 处理地图类型
					break;
				case WebView.HitTestResult.IMAGE_TYPE: // 会有extra
				case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 会有extra
					// For image hits, getExtra carries the image url; it is captured for the save
					// button.
					final String imageUrl = result.getExtra();
					//弹出长按菜单
					longClickDialog = new Dialog(SearchDetailActivity.this, R.style.WeslyDialog);
					dialogView = LayoutInflater.from(SearchDetailActivity.this).inflate(R.layout.pupwindow_pictrue_longclick_save, null);
					longClickDialog.setContentView(dialogView);
					LinearLayout ll_bg = (LinearLayout) dialogView.findViewById(R.id.ll_bg);
					TextView tv_cancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
					TextView tv_pictrue_save = (TextView) dialogView.findViewById(R.id.tv_pictrue_save);
					View view_line = dialogView.findViewById(R.id.view_line);
					if (AppGlobals.nightMode) {
						ll_bg.setBackgroundResource(R.color.news_detail_titlebar_night);
						view_line.setBackgroundResource(R.color.common_line_night);
						tv_cancle.setTextColor(ToastUtils.getColor(R.color.common_text_black_night));
						tv_pictrue_save.setTextColor(ToastUtils.getColor(R.color.common_text_black_night));
					}else {
						ll_bg.setBackgroundResource(R.color.tab_text_color_selected_day);
						view_line.setBackgroundResource(R.color.channel_btn_bg_bound);
						tv_cancle.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_day));
						tv_pictrue_save.setTextColor(ToastUtils.getColor(R.color.font_list_item_title_day));
					}
					tv_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventReporter.onEvent("130","");
							if (longClickDialog != null) {
								longClickDialog.dismiss();
							}
						}
					});
					tv_pictrue_save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventReporter.onEvent("129","");
							if (longClickDialog != null) {
								longClickDialog.dismiss();
							}
							ImageSaver saver = new ImageSaver(SearchDetailActivity.this);
							saver.saveImage(imageUrl);
						}
					});
					// The dialog is anchored to the bottom edge at full width and closes on an
					// outside touch.
					Window window = longClickDialog.getWindow();
					window.setWindowAnimations(R.style.AnimBottom);
					window.setGravity(Gravity.BOTTOM);
					window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					longClickDialog.setCanceledOnTouchOutside(true);
					longClickDialog.show();
					break;
			}
			return true;
		}
	};

	public void hideKeyboard(){
		// Uses the decor view's token so any open soft keyboard is hidden on resume.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
