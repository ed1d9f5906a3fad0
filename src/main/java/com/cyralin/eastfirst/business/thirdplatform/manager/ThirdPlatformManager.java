package com.cyralin.eastfirst.business.thirdplatform.manager;

import android.app.Activity;
import android.content.Intent;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.manager.LoginManager;
import com.cyralin.eastfirst.business.login.model.LoginResult;
import com.cyralin.eastfirst.business.login.model.LoginService;
import com.cyralin.eastfirst.business.thirdplatform.listener.ThirdPlatformListener;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.thirdplatfom.login.WeChatHelper;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 第三方登录：QQ(3)、微信(4)、微博(5) 授权后，用平台的用户标识在服务器登录
 */
public class ThirdPlatformManager {

    private static ThirdPlatformManager instance;

    private Tencent qqClient;
    // 等待授权结果的 QQ 回调、微博授权
    private IUiListener qqListener;
    private SsoHandler ssoHandler;
    // 等待微信授权结果（由 WXEntryActivity 转来）
    private ThirdPlatformListener wechatListener;
    private boolean wechatSaveLogin;

    public static synchronized ThirdPlatformManager getInstance() {
        if (instance == null) {
            instance = new ThirdPlatformManager();
        }
        return instance;
    }

    public Tencent getQqClient() {
        if (qqClient == null) {
            qqClient = Tencent.createInstance(ToastUtils.getString(R.string.qq_app_id), ToastUtils.getContext());
        }
        return qqClient;
    }

    /**
     * @param saveLogin 登录成功后保存为当前登录账号
     */
    public void login(Activity activity, final int platform, final boolean saveLogin, final ThirdPlatformListener listener) {
        switch (platform) {
            case 3:
                qqListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        loginToServer(3, ((JSONObject) response).optString("openid"), saveLogin, listener);
                    }

                    @Override
                    public void onError(UiError error) {
                        listener.onError(3, -1);
                    }

                    @Override
                    public void onCancel() {
                        listener.onError(3, -3);
                    }
                };
                getQqClient().login(activity, "all", qqListener);
                break;
            case 4:
                if (!WeChatHelper.getInstance(activity).isWeChatAvailable()) {
                    listener.onError(4, -1);
                    return;
                }
                wechatListener = listener;
                wechatSaveLogin = saveLogin;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                WeChatHelper.api.sendReq(req);
                break;
            case 5:
                WbSdk.install(activity, new AuthInfo(activity, activity.getString(R.string.weibo_app_key),
                        activity.getString(R.string.weibo_redirect_url), "all"));
                ssoHandler = new SsoHandler(activity);
                ssoHandler.authorize(new WbAuthListener() {
                    @Override
                    public void onSuccess(Oauth2AccessToken token) {
                        loginToServer(5, token.getUid(), saveLogin, listener);
                    }

                    @Override
                    public void cancel() {
                        listener.onError(5, -3);
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage errorMessage) {
                        listener.onError(5, -1);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * QQ、微博的授权页面关闭后，把结果交给各自的 SDK
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微信授权结果：同意时用授权码在服务器登录
     */
    public void onWeChatAuth(SendAuth.Resp resp) {
        ThirdPlatformListener listener = wechatListener;
        wechatListener = null;
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginToServer(4, resp.code, wechatSaveLogin, listener);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onError(4, -3);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            listener.onError(4, -2);
        } else {
            listener.onError(4, -1);
        }
    }

    private void loginToServer(final int platform, String openid, final boolean saveLogin, final ThirdPlatformListener listener) {
        Call<LoginResult> call = ServiceGenerator.createService(LoginService.class)
                .thirdLogin(AppConstants.loginThirdUrl, platform, openid);
        LoginManager.getInstance().enqueue(call, new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                LoginResult result = response.body();
                if (result == null || result.code != 0 || result.data == null) {
                    listener.onError(platform, result == null ? -1 : result.code);
                    return;
                }
                LoginInfo info = result.data;
                info.setPlatform(platform);
                if (saveLogin) {
                    LoginHelper.getInstance(ToastUtils.getContext()).saveLoginInfo(ToastUtils.getContext(), info, 2);
                }
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                if (!call.isCanceled()) {
                    listener.onError(platform, -1);
                }
            }
        });
    }
}
