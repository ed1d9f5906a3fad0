/*
 * Entry activity that WeChat opens when it returns to the app. onCreate prepares the WeChat helper
 * and lets its api decode the incoming intent, which calls back onReq or onResp on this activity.
 * The activity then finishes at once, and only authorization results are passed on.
 */
package cn.com.xkb.toutiao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cyralin.eastfirst.business.thirdplatform.manager.ThirdPlatformManager;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回到本应用的入口（微信要求的类名）：授权登录的结果交给 ThirdPlatformManager
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before WeChatHelper.api is read on the next line.
        WeChatHelper.getInstance(this);
        WeChatHelper.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp instanceof SendAuth.Resp) {
            ThirdPlatformManager.getInstance().onWeChatAuth((SendAuth.Resp) resp);
        }
    }
}
