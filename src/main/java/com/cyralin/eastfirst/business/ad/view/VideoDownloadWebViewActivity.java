/*
 * Shows an ad's landing page in a web view, with a button that drives the ad's APK download and,
 * for DSP-sourced ads, a share button. onCreate applies the day or night theme, reads the intent
 * extras, builds the title bar, download button and web view, and then registers with
 * NotifyManager so code-170 events rebind the button. Back presses go through handleBack, which
 * first steps back in web history. If the screen was last closed less than three seconds ago, it
 * shows a progress dialog and closes two seconds later through the handler. Otherwise it closes at
 * once. finishActivity stores each close time in preferences for the next check.
 */
package com.cyralin.eastfirst.business.ad.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.xkb.toutiao.R;

import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.ad.AdDownloadManager;
import com.cyralin.eastfirst.business.ad.AdNewsHelper;
import com.cyralin.eastfirst.business.ad.detail.AdWebViewHelper;
import com.cyralin.eastfirst.business.ad.layout.LargerADShowBtnView;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.newsdetail.helper.share.ShareParamBuilder;
import com.cyralin.eastfirst.business.share.view.dialog.ShareBuilder;
import com.cyralin.eastfirst.business.share.view.dialog.ShareConstants;
import com.cyralin.eastfirst.common.domain.interactor.helper.AdInfoStore;
import com.cyralin.eastfirst.common.domain.model.Image;
import com.cyralin.eastfirst.common.domain.model.NewsEntity;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.domain.model.ShareAdInfo;
import com.cyralin.eastfirst.common.domain.model.TitleInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.common.view.widget.WProgressDialog;
import com.cyralin.eastfirst.common.view.widget.webview.CurlWebView;
import com.cyralin.eastfirst.utils.ActivityResultDispatcher;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.cyralin.eastfirst.utils.statistics.EventReporter;

import java.util.List;

public class VideoDownloadWebViewActivity extends BaseActivity {
	private String url;
	private String source;
    private NewsEntity adNewsEntity;
	private ShareAdInfo shareAdInfo;
	private Object extendObject;
	private TitleInfo titleInfo;

	private TitleBar titleBar;
    private LargerADShowBtnView adShowBtn;
	private ProgressBar progressBar;
	private CurlWebView webView;

    private WProgressDialog progressDialog;

	private boolean finishing;

	private ShareBuilder shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so that the layout inflates with it.
        if (AppGlobals.nightMode) {
            this.setTheme(R.style.webViewActivity_night);
        } else {
            this.setTheme(R.style.webViewActivity_day);
        }
        setContentView(R.layout.activity_video_ad_download_webview);
		loadIntentData();
		initViews();
		NotifyManager.getInstance().addObserver(this);
	}

	// 下载进度、完成、失败（code 170）时刷新下载按钮
	@Override
	protected void onNotifyEvent(NotifyMsgEntity msg) {
		// Rebinding makes the button re-read the entity's download state.
		if (msg.getCode() == 170 && adShowBtn != null) {
			adShowBtn.bind(adNewsEntity);
		}
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		if(intent != null){
			url = intent.getStringExtra("url");
			source = intent.getStringExtra("from");
            adNewsEntity = (NewsEntity) intent.getSerializableExtra("adNewsEntity");
			titleInfo = (TitleInfo) intent.getSerializableExtra("titleInfo");
			// The extra object travels by key through AdInfoStore, not inside the intent, and is
			// removed after reading, so each stored entry is used once.
			String extendParamKey = intent.getStringExtra("extendParamKey");
			if (!TextUtils.isEmpty(extendParamKey)) {
				extendObject = AdInfoStore.getInstance(mContext).get(extendParamKey);
				AdInfoStore.getInstance(mContext).remove(extendParamKey);
			}
			// A missing key leaves extendObject null, so instanceof fails, shareAdInfo stays null
			// and share() does nothing.
			if (extendObject instanceof ShareAdInfo) {
				shareAdInfo = (ShareAdInfo) extendObject;

				TopNewsInfo topNewsInfo = shareAdInfo.getInfo();
				if(topNewsInfo != null){
					// The topic serves as both the share subtitle and the share content.
					shareAdInfo.setmShareSubTitle(topNewsInfo.getTopic());
					shareAdInfo.setmShareContent(topNewsInfo.getTopic());

					List<Image> lbimg = topNewsInfo.getLbimg();
					List<Image> miniimg = topNewsInfo.getMiniimg();
					// The first lbimg image is preferred, then the first miniimg image; if both
					// lists are empty, the share image URL keeps whatever value it had.
					if (lbimg != null && lbimg.size() > 0) {
						shareAdInfo.setmShareImageUrl(lbimg.get(0).getSrc());
					} else if (miniimg != null && miniimg.size() > 0){
						shareAdInfo.setmShareImageUrl(miniimg.get(0).getSrc());
					}
				}
			}
		}
	}

	private void initViews() {
        initTitleBar();

		adShowBtn = (LargerADShowBtnView) findViewById(R.id.ad_show_btn);
        adShowBtn.bind(adNewsEntity);
        adShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdShowBtnClick();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (CurlWebView) findViewById(R.id.curlWebView);
		LinearLayout failLayout = (LinearLayout) findViewById(R.id.ll_fail_laoding);
		// The page shown is the ad entity's own URL, not the "url" extra, so the intent must carry
		// adNewsEntity or this line throws.
		AdWebViewHelper.setupWebView(webView, progressBar, failLayout, this, adNewsEntity.getUrl());
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.showBottomDivider(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                handleBack();
            }
        });
        // Only the "from_dsp" source shows the share button; the listener below is attached either
        // way.
        if ("from_dsp".equals(source)) {
            titleBar.showRightImgBtn(true);
        } else {
            titleBar.showRightImgBtn(false);
        }
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                EventReporter.onEvent("234", null);
                share();
            }
        });
        if (AppGlobals.nightMode) {
            titleBar.setRightImgBtn(R.drawable.dsp_share_botton_day);
        } else {
            titleBar.setRightImgBtn(R.drawable.dsp_share_botton_day);
        }
	}

    /**
     * Acts only for downloadable ads (isdownload "1") while the network is up; otherwise the click
     * is ignored. A finished APK is installed (state 4). With a temp file, an active download is
     * cancelled (state 3), a cancelled one is queued again and any other is resumed (both state
     * 2). With no temp file this is a first download: the click is reported, a temp file is
     * created and the download starts.
     */
    private void onAdShowBtnClick() {
        if (adNewsEntity != null && "1".equals(adNewsEntity.getIsdownload())) {
            if (NetworkUtils.isNetworkAvailable()) {
                if (AdDownloadManager.getInstance(ToastUtils.getContext()).isApkDownloaded(adNewsEntity)) { // 已下载完成
                    AdDownloadManager.getInstance(ToastUtils.getContext()).installApk(adNewsEntity, ToastUtils.getContext());
                    adShowBtn.setState(4);
                } else if (AdDownloadManager.getInstance(ToastUtils.getContext()).hasTempFile(adNewsEntity)) {
                    if (AdDownloadManager.getInstance(ToastUtils.getContext()).isDownloading(adNewsEntity)) {// 下载中
                        AdDownloadManager.getInstance(ToastUtils.getContext()).cancelDownload(adNewsEntity);
                        adShowBtn.setState(3);
                    } else if (AdDownloadManager.getInstance(ToastUtils.getContext()).isCancelled(adNewsEntity)) {
                        AdDownloadManager.getInstance(ToastUtils.getContext()).queueDownload(adNewsEntity);
                        adShowBtn.setState(2);
                    } else {
                        AdDownloadManager.getInstance(ToastUtils.getContext()).startDownload(ToastUtils.getContext(), adNewsEntity);// 可以续传
                        adShowBtn.setState(2);
                    }
                } else { // 未下载
                    AdNewsHelper.reportAdClick(adNewsEntity, titleInfo, this, null);
                    AdDownloadManager.getInstance(ToastUtils.getContext()).createTempFile(adNewsEntity);
                    AdDownloadManager.getInstance(ToastUtils.getContext()).startDownload(ToastUtils.getContext(), adNewsEntity);
                    adShowBtn.setState(2);
                }
            }
        }
    }

	private void share() {
		if (shareAdInfo != null) {
			String title = getResources().getString(R.string.app_name);
			String content = "";
			String type = "";
			String shareContext = getResources().getString(R.string.ad_share_context);
			String spanUrl = "";

			content = shareAdInfo.getmShareSubTitle();
			// When the ad_share_context string is non-empty, the share title becomes the subtitle
			// instead of the app name.
			if (!TextUtils.isEmpty(shareContext)) {
				title = content;
			}

			ShareParamBuilder shareParamBuilder = new ShareParamBuilder(mContext);
			String params = shareParamBuilder.buildParams(shareAdInfo.getType());
			// The link is the "url" extra plus a query built from the ad type; for example, url
			// "p" with params "q=1" gives "p?q=1".
			spanUrl = url + "?" + params;
			type = shareAdInfo.getType();
            // For example, a type of "a.b" is sent as null.
            if (!TextUtils.isEmpty(type) && type.contains(".")){//type包含点号时传空
                type = null;
            }

            // The dialog is configured only on the first share; later shares reopen it with the
            // same values.
            if (shareDialog == null) {
                shareDialog = new ShareBuilder(this, "5");
                shareDialog.setShareTitle(title);
                shareDialog.setTitle(content);
                shareDialog.setText(shareContext);
                shareDialog.setImageUrl(shareAdInfo.getmShareImageUrl());
                shareDialog.prepare();
                shareDialog.setUrl(spanUrl);
                shareDialog.setChannel(0);
                shareDialog.setNewsType(type);
                shareDialog.setSourceUrl(url);
                shareDialog.setCancelable(false);
            }

			shareDialog.show(ShareConstants.SHOW_TYPE_AD);
		}
	}

	private void handleBack() {
        // The finishing flag ignores further back presses while the delayed close is pending.
        if (!finishing) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                long lastFinishTime = PrefUtils.getLong(ToastUtils.getContext(), "last_ad_webview_finish_time", 0L);
                // Example: a close saved at t and a back press at t+2500 ms gives 2500 < 3000, so
                // the delayed path runs; at t+4000 ms the screen closes at once.
                if (System.currentTimeMillis() - lastFinishTime < 3 * 1000) {
                    progressDialog = WProgressDialog.createDialog(this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage(getString(R.string.finishing_activity));
                    progressDialog.show();
                    finishing = true;
                    // Message 1 reaches the handler below, which calls finishActivity after 2000
                    // ms.
                    handler.sendEmptyMessageDelayed(1, 2 * 1000);
                } else {
                    finishActivity();
                }
            }
        }
	}

    private void finishActivity() {
        long lastFinishTime = System.currentTimeMillis();
        // The timestamp is saved before finishing so that the next instance's handleBack measures
        // from this close.
        PrefUtils.putLong(mContext, "last_ad_webview_finish_time", lastFinishTime);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped here, so one still showing from the delayed close
        // does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval;
		switch (keyCode) {
			// The back key is consumed on key up and routed through handleBack; all other keys get
			// the default handling.
			case KeyEvent.KEYCODE_BACK:
				handleBack();
				retval = true;
				break;
			default:
				retval = super.onKeyUp(keyCode, event);
		}
		return retval;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to ActivityResultDispatcher after the base class has handled them.
		ActivityResultDispatcher.dispatch(requestCode, resultCode, data);
	}

    /**
     * The handler is created on the thread that constructs the activity. What 1 closes the screen,
     * and other what values are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finishActivity();
                    break;
            }
        }
    };
}
