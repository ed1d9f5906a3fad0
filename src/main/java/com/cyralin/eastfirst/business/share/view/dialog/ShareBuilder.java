/*
 * Builds and shows the share panel. Callers set the content through setters, call prepare() to
 * build the dialog, then call show(type) to open it. Tapping a platform row closes the dialog,
 * reports a stats event and calls share(), which builds that platform's request from the fields as
 * they are at tap time. So setters called after prepare still change the content; only the list of
 * platforms is fixed at prepare time.
 */
package com.cyralin.eastfirst.business.share.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.eastfirst.business.share.data.model.ShareParams;
import com.cyralin.eastfirst.business.share.logic.helper.ShareParamsBuilder;
import com.cyralin.eastfirst.business.share.view.activity.QQShareActivity;
import com.cyralin.eastfirst.common.view.activity.SinaShareActivity;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import cn.com.xkb.toutiao.R;

/**
 * 分享面板：先设置分享内容，prepare() 建好面板，show(类型) 弹出。
 * 微信好友/朋友圈（微信已安装时）、QQ 好友/空间（支持 QQ 时）、新浪微博、复制链接。
 */
public class ShareBuilder {

    private Activity mActivity;
    /** 统计事件编号 */
    private String eventId;
    /**
     * Holds the shared content; title, text, subtitle, url, image and from are read back when a
     * row is tapped.
     */
    private ShareParams params = new ShareParams();
    /** 微信、QQ 卡片标题，未设置时用 title */
    private String shareTitle;
    /** QQ 卡片小图，未设置时用 imageUrl */
    private String iconUrl;
    /** 附在微博正文后的下载提示 */
    private String downloadText;
    // 统计用：来源页、频道、新闻类型、原文地址
    private String from;
    private int channel;
    private String newsType;
    private String sourceUrl;
    /**
     * This is read in show(), not prepare(), so it can still be changed between the two calls.
     */
    private boolean cancelable = true;
    private Dialog dialog;

    public ShareBuilder(Activity activity, String eventId) {
        mActivity = activity;
        this.eventId = eventId;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setShareReason(String reason) {
        params.setSubTitle(reason);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
    }

    public void setShareType(int shareType) {
        params.setShareType(shareType);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 建好分享面板（可用的平台在此时确定）
     */
    public void prepare() {
        LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Rows are added top to bottom in this order: WeChat moments, WeChat friends, QQ friends,
        // QQ zone, Sina, copy link, cancel.
        panel.setBackgroundColor(mActivity.getResources().getColor(R.color.share_panel_bg));
        // The WeChat and QQ rows appear only if those apps are available when prepare runs; if one
        // becomes available later, prepare must run again to show its rows.
        if (WeChatHelper.getInstance(mActivity).isWeChatAvailable()) {
            addItem(panel, R.string.share_wechat_moments, "WechatMoments");
            addItem(panel, R.string.share_wechat_friends, "Wechat");
        }
        Tencent tencent = Tencent.createInstance(mActivity.getString(R.string.qq_app_id),
                mActivity.getApplicationContext());
        if (tencent.isSupportSSOLogin(mActivity)) {
            addItem(panel, R.string.share_qq_friends, "QQ");
            addItem(panel, R.string.share_qzone, "QZONE");
        }
        addItem(panel, R.string.share_sina, "SINA");
        addItem(panel, R.string.share_copy_link, "COPY");
        // A null platform tag makes this the cancel row, which only closes the panel.
        addItem(panel, R.string.share_panel_cancel, null);

        // Each prepare builds a new Dialog and replaces the reference, so an older dialog that is
        // still showing can no longer be reached here.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 弹出分享面板
     *
     * @param type ShareConstants 中的类型，作为分享来源带给各平台
     */
    public void show(int type) {
        // show must come after prepare, because dialog is null until prepare runs.
        params.setFrom(type);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private void addItem(LinearLayout panel, int textRes, final String platform) {
        TextView item = new TextView(mActivity);
        item.setText(textRes);
        item.setTag(platform);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(mActivity.getResources().getColor(R.color.share_panel_text));
        // Each row gets 14 dp of padding on every side.
        int padding = ToastUtils.dip2px(14);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (platform != null) {
                    // Example: tapping QQ with from "detail", channel 3, news type "video" and
                    // source "s" reports "QQ,detail,3,video,s"; any string that was never set
                    // appears as null.
                    EventReporter.onEvent(eventId, platform + "," + from + "," + channel + ","
                            + newsType + "," + sourceUrl);
                    share(platform);
                }
            }
        });
        panel.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private String cardTitle() {
        // Example: with shareTitle unset and title "A", cards use "A"; a shareTitle that has been
        // set always wins, even when it is empty.
        return shareTitle != null ? shareTitle : params.getTitle();
    }

    private void share(String platform) {
        if ("WechatMoments".equals(platform) || "Wechat".equals(platform)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = cardTitle();
            msg.description = params.getText();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The row tag decides the scene: "Wechat" sends to a chat, and "WechatMoments" posts
            // to moments.
            req.scene = "Wechat".equals(platform) ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            WeChatHelper.api.sendReq(req);
        } else if ("QQ".equals(platform) || "QZONE".equals(platform)) {
            // A fresh ShareParams lets the QQ card title and icon differ from the shared content
            // without changing params.
            ShareParams qqParams = new ShareParams();
            qqParams.setTitle(cardTitle());
            qqParams.setText(params.getText());
            qqParams.setUrl(params.getUrl());
            // The QQ image is the icon when one is set, otherwise the main image. imagePath is not
            // copied over, so QQ friends always get the url.
            qqParams.setImageUrl(iconUrl != null ? iconUrl : params.getImageUrl());
            ShareParamsBuilder builder = new ShareParamsBuilder(mActivity);
            Intent intent = new Intent(mActivity, QQShareActivity.class);
            intent.putExtras("QQ".equals(platform) ? builder.buildQQBundle(qqParams)
                    : builder.buildQZoneBundle(qqParams));
            mActivity.startActivity(intent);
        } else if ("SINA".equals(platform)) {
            String text = params.getSubTitle() != null ? params.getSubTitle() : params.getText();
            Intent intent = new Intent(mActivity, SinaShareActivity.class);
            // Example: text "Look" with download text "Get app" becomes "Look Get app"; with no
            // download text, the text is sent alone.
            intent.putExtra("share_title", downloadText == null ? text : text + " " + downloadText);
            intent.putExtra("share_img", params.getImageUrl());
            intent.putExtra("share_url", params.getUrl());
            intent.putExtra("from", params.getFrom());
            mActivity.startActivity(intent);
        } else {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The link itself is copied, and the clip is labeled with the card title.
            clipboard.setPrimaryClip(ClipData.newPlainText(cardTitle(), params.getUrl()));
            ToastUtils.showToast(mActivity.getString(R.string.share_link_copied));
        }
    }
}
