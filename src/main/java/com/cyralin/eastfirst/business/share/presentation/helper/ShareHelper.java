/*
 * Shares a picture rather than a link. WeChat chat and moments get a WXImageObject built from a
 * bitmap or a file path, and all three WeChat methods go through sendImage, which wraps the image,
 * sets the scene and sends it. QQ gets a plain-image bundle with a local path, sent through the
 * Tencent instance from QQLoginActivity.
 */
package com.cyralin.eastfirst.business.share.presentation.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.utils.thirdplatfom.login.QQLoginActivity;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;

/**
 * 分享图片到微信好友、朋友圈和 QQ
 */
public class ShareHelper {

    // QQ 分享接口的参数：纯图片分享，本地图片路径，打开后是否直接分享到空间
    private static final String QQ_KEY_TYPE = "req_type";
    private static final int QQ_TYPE_IMAGE = 5;
    private static final String QQ_KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
    private static final String QQ_KEY_APP_NAME = "appName";
    private static final String QQ_KEY_EXT_INT = "cflag";
    private static final int QQ_FLAG_QZONE_AUTO_OPEN = 1;

    public void shareBitmapToWeChat(Context context, Bitmap bitmap) {
        sendImage(context, new WXImageObject(bitmap), null, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareUriToWeChat(Context context, Uri uri) {
        WXImageObject image = new WXImageObject();
        // Only the path part of the Uri is used, so the Uri must name a local file path.
        image.imagePath = uri.getPath();
        sendImage(context, image, null, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareUriToMoments(Context context, Uri uri, String description) {
        WXImageObject image = new WXImageObject();
        image.imagePath = uri.getPath();
        sendImage(context, image, description, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * @param type 1 分享给 QQ 好友，2 分享到 QQ 空间
     */
    public void shareImageToQQ(Activity activity, String imagePath, IUiListener listener, int type) {
        Bundle params = new Bundle();
        params.putInt(QQ_KEY_TYPE, QQ_TYPE_IMAGE);
        params.putString(QQ_KEY_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQ_KEY_APP_NAME, activity.getString(R.string.app_name));
        // Only 2 adds the zone flag; 1 or any other value shares to a QQ friend.
        if (type == 2) {
            params.putInt(QQ_KEY_EXT_INT, QQ_FLAG_QZONE_AUTO_OPEN);
        }
        QQLoginActivity.getTencent(activity).shareToQQ(activity, params, listener);
    }

    private void sendImage(Context context, WXImageObject image, String description, int scene) {
        // The returned instance is not used; the request is sent through the static
        // WeChatHelper.api.
        WeChatHelper.getInstance(context);
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        WeChatHelper.api.sendReq(req);
    }
}
