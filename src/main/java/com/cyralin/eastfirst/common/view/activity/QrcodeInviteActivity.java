/*
 * Shows a QR code built from the "share_url" intent extra and lets the user share a composed
 * invite image to WeChat chat, WeChat Moments, QQ or QQ zone. onCreate sets the day or night theme
 * before inflating the layout, binds the views, writes the QR code to a PNG in app files and shows
 * it in two image views. It then starts background loads that compose share images through
 * ShareFileUtils into "default.png" and into indexed files "0.png", "1.png"… described by a stored
 * "tdcodebg" JSON config. onClick later picks one of those files at random, falls back to
 * "default.png" when it is missing, and hands it to ShareHelper; notify code 17 toggles a night
 * overlay.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyralin.common.utils.prefs.PrefUtils;
import com.cyralin.common.utils.string.NumberUtils;
import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.share.presentation.helper.ShareHelper;
import com.cyralin.eastfirst.business.share.utils.ShareFileUtils;
import com.cyralin.eastfirst.common.bean.TdcodebgInfo;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.QrCodeUtils;
import com.cyralin.eastfirst.utils.AppSettings;
import com.cyralin.eastfirst.utils.DrawableUtils;
import com.cyralin.eastfirst.utils.NetworkUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.thirdplatfom.login.QQLoginActivity;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class QrcodeInviteActivity extends BaseActivity implements View.OnClickListener {
    private ShareHelper shareHelper = new ShareHelper();
    private ImageView qrcodeImage;
    private TitleBar titleBar;
    private LinearLayout weixinLayout, friendsLayout, qqLayout, qzoneLayout;
    private View nightView;
    private WeChatHelper weChatHelper;
    private Tencent tencent;
    private IUiListener uiListener;
    /**
     * Background URLs from the tdcodebg config; stays null until a config is parsed, and its
     * length bounds the random index onClick uses to build a file name.
     */
    private String[] imageUrls;
    /**
     * Second view holding the QR bitmap; it is sized from the config and passed along with every
     * background to saveComposedImage.
     */
    private ImageView shareQrcodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the inflated layout would not use the
        // night or day style.
        if(AppGlobals.nightMode) {
            setTheme(R.style.night_invite);
        } else {
            setTheme(R.style.day_invite);
        }
        setContentView(R.layout.activity_qrcode_invite);
        ToastUtils.init(this);
        initViews();
        // initData writes into views found by initViews, so the order matters; updateNightView
        // runs last so the overlay matches the current mode from the start.
        initData();
        initListeners();
        updateNightView();
    }

    private void initViews() {
        qrcodeImage = (ImageView) findViewById(R.id.activity_qrcode_invite_iv_qrcode);
        titleBar = (TitleBar) findViewById(R.id.activity_qrcode_invite_titlebar);
        weixinLayout = (LinearLayout) findViewById(R.id.activity_qrcode_invite_ll_weixin);
        friendsLayout = (LinearLayout) findViewById(R.id.activity_qrcode_invite_ll_friends);
        qqLayout = (LinearLayout) findViewById(R.id.activity_qrcode_invite_ll_qq);
        qzoneLayout = (LinearLayout) findViewById(R.id.activity_qrcode_invite_ll_qzone);
        nightView = findViewById(R.id.activity_qrcode_invite_v_night);
        shareQrcodeImage = (ImageView) findViewById(R.id.iv_share_qrcode);
    }

    private void initData() {
        titleBar.setTitelText(getResources().getString(R.string.qrcode_invite));
        // The QR code goes to a file and is decoded back, so one bitmap feeds both views; if
        // decoding fails, decodeFile returns null and both views stay empty. The size is 190 dp
        // converted to pixels.
        String outputPath = getFilesDir().getPath() + "/qrcode.png";
        QrCodeUtils.createQrCodeImage(getIntent().getStringExtra("share_url"), ToastUtils.dip2px(190), ToastUtils.dip2px(190), null, outputPath, 0);
        Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
        qrcodeImage.setImageBitmap(bitmap);
        shareQrcodeImage.setImageBitmap(bitmap);
        // Runs after shareQrcodeImage already holds the QR bitmap, because the composition
        // callbacks hand that view to saveComposedImage.
        loadTdcodeConfig();
        qrcodeImage.setBackgroundDrawable(DrawableUtils.createDrawable(getResources().getColor(R.color.color_20), 0, 1));
        weChatHelper = WeChatHelper.getInstance(mContext);
        tencent = QQLoginActivity.getTencent(mContext);
    }

    /**
     * The default background is requested before the config is read, so "default.png" is still
     * produced when the preference is empty, unparsable or lists no images. Any exception while
     * parsing is printed and swallowed.
     */
    private void loadTdcodeConfig() {
        loadDefaultBackground();
        String configInfo = PrefUtils.getString(mContext, "tdcodebg", "");
        if(!TextUtils.isEmpty(configInfo)) {
            try {
                Gson gson = new Gson();
                final TdcodebgInfo tdcodebgInfo = gson.fromJson(configInfo, TdcodebgInfo.class);
                if(tdcodebgInfo != null) {
                    imageUrls = tdcodebgInfo.getImg();
                    if(imageUrls != null && imageUrls.length > 0) {
                        // Offsets are final because the anonymous Glide callbacks below capture
                        // them.
                        final int x = NumberUtils.parseInt(tdcodebgInfo.getX());
                        final int y = NumberUtils.parseInt(tdcodebgInfo.getY());
                        // The parsed wh value becomes both the width and the height of the share
                        // QR view, in pixels.
                        setQrcodeSize(NumberUtils.parseInt(tdcodebgInfo.getWh()));
                        for(int i = 0; i < imageUrls.length; i++) {
                            // The file name is the array index, so three URLs give "0.png",
                            // "1.png" and "2.png", the same names onClick builds from its random
                            // index.
                            final String savePath = i + ".png";
                            // Removing the earlier file means an index whose download has not
                            // finished is missing, so onClick falls back to "default.png" instead
                            // of sharing an image composed on an earlier visit.
                            deleteCachedFile(savePath);
                            // Loads are bound to the application context rather than this
                            // activity, and each one completes on its own, in no fixed order.
                            Glide.with(getApplicationContext()).load(imageUrls[i]).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            if(bitmap != null) {
                                                ShareFileUtils.saveComposedImage(mContext, bitmap, shareQrcodeImage, x, y, savePath);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the width and height of the existing layout params and reapplies them, so the view
     * keeps its other layout settings.
     */
    private void setQrcodeSize(int wh) {
        ViewGroup.LayoutParams layoutParams = shareQrcodeImage.getLayoutParams();
        layoutParams.width = wh;
        layoutParams.height = wh;
        shareQrcodeImage.setLayoutParams(layoutParams);
    }

    /**
     * Composes the bundled background with fixed offsets 216 and 961 into "default.png", the file
     * every share uses when no indexed image exists.
     */
    private void loadDefaultBackground() {
        Glide.with(getApplicationContext()).load(R.drawable.share_qrcode_bg).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(bitmap != null) {
                            ShareFileUtils.saveComposedImage(mContext, bitmap, shareQrcodeImage, 216, 961, "default.png");
                        }
                    }
                });
    }

    private void initListeners() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        // The extra title-bar button appears only when the activity count is above two.
        if(AppSettings.getInstance().getActivityCount() > 2) {
            titleBar.showLeftSecondBtn(true);
        }
        weixinLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
    }

    /**
     * A failure to find or delete the file is printed and otherwise ignored.
     */
    private void deleteCachedFile(String fileName) {
        try {
            File file = ShareFileUtils.getShareFile(mContext, fileName);
            if(file.exists()) {
                file.delete();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onNotifyEvent(NotifyMsgEntity notifyMsgEntity) {
        // Only code 17 leads to re-reading AppGlobals.nightMode; other codes are ignored.
        if (notifyMsgEntity.getCode() == 17) {
            updateNightView();
        }
    }

    /**
     * The overlay is visible only in night mode and removed from layout otherwise.
     */
    private void updateNightView() {
        if (AppGlobals.nightMode) {
            nightView.setVisibility(View.VISIBLE);
        } else {
            nightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network nothing is reported or shared; the user only gets a long toast.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            MToast.showToast(mContext, R.string.http_network_error, Toast.LENGTH_LONG);
            return;
        }
        String fileName;
        if(imageUrls != null && imageUrls.length > 0) {
            // Math.random is in [0,1), so the index is always 0 to length-1; with 3 URLs and 0.72
            // it gives (int) 2.16 = 2, hence "2.png".
            int random = (int) (Math.random() * imageUrls.length);
            fileName = random + ".png";
        } else {
            fileName = "default.png";
        }
        File content = ShareFileUtils.getShareFile(mContext, fileName);
        // The file for the chosen index may not be written yet, or its download may have failed,
        // so the default composition is used instead.
        if(!content.exists()) {
            content = ShareFileUtils.getShareFile(mContext, "default.png");
        }
        switch (v.getId()) {

            case R.id.activity_qrcode_invite_ll_weixin:
                // The event is reported before WeChat availability is checked, so clicks are
                // counted even when WeChat is missing.
                EventReporter.onEvent("369", "weChat");
                if (weChatHelper.isWeChatAvailable()) {
                    // When this QQ support check passes, the file is decoded through Glide and
                    // shared as a bitmap; otherwise the file URI is shared directly.
                    if(tencent.isSupportSSOLogin((Activity) mContext)) {
                        Glide.with(getApplicationContext()).load(content).asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        shareHelper.shareBitmapToWeChat(mContext, bitmap);
                                    }
                                });
                    } else {
                        shareHelper.shareUriToWeChat(mContext, Uri.fromFile(content));
                    }
                } else {
                    ToastUtils.showToast(ToastUtils.getString(R.string.no_install_weixin));
                }
                break;
            case R.id.activity_qrcode_invite_ll_friends:
                EventReporter.onEvent("369", "weChatZone");
                if(weChatHelper.isWeChatAvailable()) {
                    shareHelper.shareUriToMoments(mContext, Uri.fromFile(content), null);
                } else {
                    ToastUtils.showToast(ToastUtils.getString(R.string.no_install_weixin));
                }
                break;
            case R.id.activity_qrcode_invite_ll_qq:
                EventReporter.onEvent("369", "QQ");
                if(tencent.isSupportSSOLogin((Activity) mContext)) {
                    // One listener is created lazily and reused by the QQ and QQ zone branches.
                    if(uiListener == null) {
                        uiListener = new QqShareListener();
                    }
                    // The QQ and QQ zone branches differ only in the event label and this last
                    // argument, 1 here and 2 for the zone button.
                    shareHelper.shareImageToQQ((Activity)mContext, content.getAbsolutePath(), uiListener, 1);
                } else {
                    ToastUtils.showToast(ToastUtils.getString(R.string.no_install_qq));
                }
                break;
            case R.id.activity_qrcode_invite_ll_qzone:
                EventReporter.onEvent("369", "QQZone");
                if(tencent.isSupportSSOLogin((Activity) mContext)) {
                    if(uiListener == null) {
                        uiListener = new QqShareListener();
                    }
                    shareHelper.shareImageToQQ((Activity)mContext, content.getAbsolutePath(), uiListener, 2);
                } else {
                    ToastUtils.showToast(ToastUtils.getString(R.string.no_install_qq));
                }
                break;
        }
    }

    /**
     * Every callback is empty, so the outcome of a QQ share is not acted on.
     */
    class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
