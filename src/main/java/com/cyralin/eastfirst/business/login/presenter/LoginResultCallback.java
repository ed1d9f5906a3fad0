/*
 * Shared by the password and SMS login requests; subclasses override fill to add fields before
 * saving. On success the steps run in order: platform set to 1, fill, save through LoginHelper,
 * optional toast, then onLoginComplete. The screen is therefore told only after the account has
 * been stored.
 */
package com.cyralin.eastfirst.business.login.presenter;

import android.content.Context;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.LoginContract;
import com.cyralin.eastfirst.business.login.LoginView;
import com.cyralin.eastfirst.business.login.model.LoginResult;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 密码登录和短信登录的回复：失败时提示；成功时保存账号，按登录页的设置提示“登录成功”，再交给登录页
 */
class LoginResultCallback implements Callback<LoginResult> {

    private final Context context;
    private final LoginView.ViewCallback view;
    private final LoginContract.LoginCallback callback;
    private final boolean showSuccessToast;

    LoginResultCallback(Context context, LoginView.ViewCallback view, LoginContract.LoginCallback callback,
                        boolean showSuccessToast) {
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * 保存前补上账号信息（密码登录在这里记下密码）
     */
    void fill(LoginInfo info) {
    }

    @Override
    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
        // Progress is hidden before any check, so it goes away on both success and error replies.
        view.hideProgress();
        LoginResult result = response.body();
        if (result == null || result.code != 0 || result.data == null) {
            // A missing body shows the network-error text. A body with a non-zero code or no data
            // shows the server's msg instead.
            ToastUtils.showToast(result == null ? context.getString(R.string.load_network_error_no_refresh) : result.msg);
            return;
        }
        LoginInfo info = result.data;
        info.setPlatform(1);
        fill(info);
        // Saving comes before the toast and onLoginComplete, so the screen finds the stored login
        // as soon as it is notified.
        LoginHelper.getInstance(context).saveLoginInfo(context, info, 1);
        if (showSuccessToast) {
            ToastUtils.showToast("登录成功");
        }
        callback.onLoginComplete();
    }

    @Override
    public void onFailure(Call<LoginResult> call, Throwable t) {
        // 用户返回取消时不再提示
        if (!call.isCanceled()) {
            view.hideProgress();
            ToastUtils.showToast(context.getString(R.string.load_network_error_no_refresh));
        }
    }
}
