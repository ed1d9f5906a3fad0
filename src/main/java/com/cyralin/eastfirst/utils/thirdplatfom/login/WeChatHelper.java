/*
 * A lazy singleton that registers this app with the WeChat SDK and exposes the resulting API
 * through a static field.
 */
package com.cyralin.eastfirst.utils.thirdplatfom.login;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.com.xkb.toutiao.R;

/**
 * 微信开放平台：注册应用，判断微信是否可用
 */
public class WeChatHelper {

    /** 微信接口，getInstance 后可用 */
    public static IWXAPI api;

    /**
     * Created once; every later context argument is ignored.
     */
    private static WeChatHelper instance;

    private WeChatHelper(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        // The static api field is set only here, so it stays null until getInstance has been
        // called once.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        // Registration uses the same app id that created the API.
        api.registerApp(appId);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    /**
     * 微信已安装
     */
    public boolean isWeChatAvailable() {
        // Calls through the static api set in the constructor.
        return api.isWXAppInstalled();
    }
}
