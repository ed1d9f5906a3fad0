/*
 * Turns ShareParams into the extras bundle that QQShareActivity hands to the Tencent SDK. Both
 * builders start from the same common part (type, title, summary and target link) and then add
 * image fields that differ between QQ friends and QQ zone. KEY_TO_QZONE marks the zone bundle so
 * that the activity picks the right SDK call.
 */
package com.cyralin.eastfirst.business.share.logic.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyralin.eastfirst.business.share.data.model.ShareParams;

import java.util.ArrayList;

import cn.com.xkb.toutiao.R;

/**
 * 把分享内容转成 QQ 分享接口的参数（QQShareActivity 读取）
 */
public class ShareParamsBuilder {

    /** 为 true 时分享到 QQ 空间，否则分享给 QQ 好友 */
    public static final String KEY_TO_QZONE = "share_to_qzone";

    // QQ 分享接口的参数名
    private static final String KEY_TYPE = "req_type";
    private static final int TYPE_DEFAULT = 1;
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUMMARY = "summary";
    private static final String KEY_TARGET_URL = "targetUrl";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
    private static final String KEY_APP_NAME = "appName";

    private Context mContext;

    public ShareParamsBuilder(Context context) {
        mContext = context;
    }

    /**
     * 分享给 QQ 好友：图文链接，有本地图片时用本地图片
     */
    public Bundle buildQQBundle(ShareParams params) {
        Bundle bundle = buildCommon(params);
        // Null and empty paths both fall through to the image url, which may itself be null.
        if (!TextUtils.isEmpty(params.getImagePath())) {
            bundle.putString(KEY_IMAGE_LOCAL_URL, params.getImagePath());
        } else {
            bundle.putString(KEY_IMAGE_URL, params.getImageUrl());
        }
        bundle.putString(KEY_APP_NAME, mContext.getString(R.string.app_name));
        return bundle;
    }

    /**
     * 分享到 QQ 空间：图片以地址列表传入
     */
    public Bundle buildQZoneBundle(ShareParams params) {
        Bundle bundle = buildCommon(params);
        // The zone bundle stores a string list under the same "imageUrl" key where the friends
        // bundle stores a single string. With no url the list is empty, and imagePath is not used
        // here.
        ArrayList<String> images = new ArrayList<String>();
        if (!TextUtils.isEmpty(params.getImageUrl())) {
            images.add(params.getImageUrl());
        }
        bundle.putStringArrayList(KEY_IMAGE_URL, images);
        // The friends bundle never sets this key, so getBoolean reads false there and
        // QQShareActivity shares to friends.
        bundle.putBoolean(KEY_TO_QZONE, true);
        return bundle;
    }

    private Bundle buildCommon(ShareParams params) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_DEFAULT);
        bundle.putString(KEY_TITLE, params.getTitle());
        bundle.putString(KEY_SUMMARY, params.getText());
        bundle.putString(KEY_TARGET_URL, params.getUrl());
        return bundle;
    }
}
