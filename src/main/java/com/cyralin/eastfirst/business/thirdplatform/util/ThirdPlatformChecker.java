package com.cyralin.eastfirst.business.thirdplatform.util;

import android.content.Context;

import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.tauth.Tencent;

/**
 * 第三方登录是否可用
 */
public class ThirdPlatformChecker {

    /**
     * 装了微信才显示微信登录
     */
    public static boolean isWechatEnabled() {
        return WeChatHelper.getInstance(ToastUtils.getContext()).isWeChatAvailable();
    }

    /**
     * QQ 登录客户端已创建（未装 QQ 时 QQ 登录走网页授权）
     */
    public static boolean isQqAvailable(Context context, Tencent tencent) {
        return tencent != null;
    }
}
