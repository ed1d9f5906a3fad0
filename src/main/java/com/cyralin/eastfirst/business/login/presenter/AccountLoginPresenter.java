/*
 * login checks the phone and password, shows progress, and sends the request through LoginManager
 * so it can be cancelled. The reply goes to a LoginResultCallback, which saves the account and
 * notifies the screen. This presenter only adds the remember-password fields before that save.
 */
package com.cyralin.eastfirst.business.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cyralin.eastfirst.business.login.LoginContract;
import com.cyralin.eastfirst.business.login.LoginView;
import com.cyralin.eastfirst.business.login.manager.LoginManager;
import com.cyralin.eastfirst.business.login.model.LoginResult;
import com.cyralin.eastfirst.business.login.model.LoginService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;

/**
 * 账号（手机号）密码登录
 */
public class AccountLoginPresenter {

    private final Context context;
    private final LoginView.ViewCallback view;
    private final LoginContract.LoginCallback callback;
    private final boolean showSuccessToast;

    /**
     * The bounded type parameter lets one object act as the Context, the view and the login
     * callback, so the screen passed in must extend Context and implement both interfaces.
     */
    public <V extends Context & LoginView.ViewCallback & LoginContract.LoginCallback> AccountLoginPresenter(
            V view, boolean showSuccessToast) {
        this.context = view;
        this.view = view;
        this.callback = view;
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * @param rememberPwd 记住密码：登录成功后连同密码保存，下次打开登录页时填好
     */
    public void login(final String tel, final String pwd, final boolean rememberPwd) {
        // checkPhone shows its own toast, so a failed check just returns without another message.
        if (!SmsLoginPresenter.checkPhone(tel)) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        view.showProgress();
        Call<LoginResult> call = ServiceGenerator.createService(LoginService.class)
                .login(AppConstants.loginAccountUrl, tel, pwd);
        LoginManager.getInstance().enqueue(call, new LoginResultCallback(context, view, callback, showSuccessToast) {
            @Override
            void fill(LoginInfo info) {
                // Runs in the callback's success path, before the info is saved. When rememberPwd
                // is false, the stored password is an empty string rather than the typed one.
                info.setRemPwd(rememberPwd);
                info.setPassword(rememberPwd ? pwd : "");
            }
        });
    }
}
