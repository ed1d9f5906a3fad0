/*
 * Shares text and an optional image to Weibo, then reports the result and closes. onCreate builds
 * a "title url" message, downloads share_img with Glide when one is given, and sends the message
 * through WbShareHandler. The Weibo client returns its result through onNewIntent, which leads to
 * one of the three share callbacks. Every outcome, including Weibo not being installed, goes
 * through report, which logs the from value with the result, shows a toast and finishes.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import cn.com.xkb.toutiao.R;

/**
 * 新浪微博分享：extras share_title（微博正文）、share_img（图片地址）、share_url、from（来源），
 * 交给微博客户端，提示结果后关闭
 */
public class SinaShareActivity extends Activity implements WbShareCallback {

    private WbShareHandler shareHandler;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", 0);
        WbSdk.install(this, new AuthInfo(this, getString(R.string.weibo_app_key),
                getString(R.string.weibo_redirect_url), ""));
        // Without the Weibo client, shareHandler stays null and the activity finishes immediately.
        if (!WbSdk.isWbInstall(this)) {
            report("uninstalled", R.string.share_sina_not_installed);
            return;
        }
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        String title = getIntent().getStringExtra("share_title");
        String url = getIntent().getStringExtra("share_url");
        // Final so the Glide callback can attach the image later.
        final WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // Null parts are skipped. Title "Hi" with a null url gives "Hi ", and both null give empty
        // text.
        message.textObject.text = (title == null ? "" : title + " ") + (url == null ? "" : url);

        String imageUrl = getIntent().getStringExtra("share_img");
        if (TextUtils.isEmpty(imageUrl)) {
            shareHandler.shareMessage(message, false);
            return;
        }
        // 图片地址是网络图片，先下载再分享；下载失败只分享文字
        Glide.with(getApplicationContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                message.imageObject = new ImageObject();
                message.imageObject.setImageObject(bitmap);
                // The bitmap is attached before sending, so the text and the picture go out as one
                // message.
                shareHandler.shareMessage(message, false);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                shareHandler.shareMessage(message, false);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returned intent to the SDK, which then calls onWbShareSuccess, onWbShareCancel
        // or onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        report("success", R.string.share_success);
    }

    @Override
    public void onWbShareCancel() {
        report("cancel", R.string.share_cancel);
    }

    @Override
    public void onWbShareFail() {
        report("fail", R.string.share_failed);
    }

    /**
     * 按来源统计结果，提示后关闭
     */
    private void report(String result, int resId) {
        // The event value joins source and result; for example, from 2 and "cancel" gives
        // "2:cancel".
        EventReporter.onEvent("share_sina", from + ":" + result);
        ToastUtils.showToast(getString(resId));
        finish();
    }
}
