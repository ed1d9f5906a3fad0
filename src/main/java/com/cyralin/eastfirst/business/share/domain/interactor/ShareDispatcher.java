/*
 * Sends a prepared ShareParams straight to one platform, without the share panel. WeChat requests
 * go out through the shared WeChat API object, QQ and QQ zone go through QQShareActivity with a
 * bundle from ShareParamsBuilder, and Sina gets its own share screen. The link can also be put on
 * the clipboard. Each call reads the params as they are at that moment.
 */
package com.cyralin.eastfirst.business.share.domain.interactor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.share.data.model.ShareParams;
import com.cyralin.eastfirst.business.share.logic.helper.ShareParamsBuilder;
import com.cyralin.eastfirst.business.share.view.activity.QQShareActivity;
import com.cyralin.eastfirst.common.view.activity.SinaShareActivity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 把分享内容直接发到指定平台（不弹分享面板）
 */
public class ShareDispatcher {

    private Activity mActivity;
    private ShareParams params;

    public ShareDispatcher(Activity activity, ShareParams params) {
        mActivity = activity;
        this.params = params;
    }

    /**
     * @param scene 0 微信好友，1 朋友圈
     */
    public void shareToWeChat(int scene) {
        // If WeChat is not available, the user sees a toast and no request is built.
        if (!WeChatHelper.getInstance(mActivity).isWeChatAvailable()) {
            ToastUtils.showToast(mActivity.getString(R.string.room_wechat_not_installed));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.getTitle();
        msg.description = params.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 0 selects a chat; every other value, not just 1, posts to moments.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        WeChatHelper.api.sendReq(req);
    }

    public void shareToQQ() {
        startQQShare(new ShareParamsBuilder(mActivity).buildQQBundle(params));
    }

    public void shareToQZone() {
        startQQShare(new ShareParamsBuilder(mActivity).buildQZoneBundle(params));
    }

    private void startQQShare(Bundle bundle) {
        // The Tencent call and its result handling live in QQShareActivity, so this method only
        // starts that activity with the bundle as extras.
        Intent intent = new Intent(mActivity, QQShareActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    public void shareToSina() {
        Intent intent = new Intent(mActivity, SinaShareActivity.class);
        // A non-null subtitle is used instead of the text, even when the subtitle is empty.
        intent.putExtra("share_title", params.getSubTitle() != null ? params.getSubTitle() : params.getText());
        intent.putExtra("share_img", params.getImageUrl());
        intent.putExtra("share_url", params.getUrl());
        intent.putExtra("from", params.getFrom());
        mActivity.startActivity(intent);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The title labels the clip, and the copied content is the argument, which need not be the
        // share url.
        clipboard.setPrimaryClip(ClipData.newPlainText(params.getTitle(), text));
        ToastUtils.showToast(mActivity.getString(R.string.share_link_copied));
    }
}
