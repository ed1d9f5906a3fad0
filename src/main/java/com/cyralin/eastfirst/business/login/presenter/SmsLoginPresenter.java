/*
 * requestSmsCode checks its input and posts the phone and image code. A reply of 0 starts the
 * countdown; a reply asking for an image code, or rejecting one, fetches a fresh image through
 * refreshImageCode. refreshImageCode decodes the bytes and passes the bitmap to the screen. login
 * sends the phone, SMS code and image code through LoginManager, and the shared
 * LoginResultCallback saves the account. The screen passes whether the image-code field is
 * visible, and only then does an empty image code block a request.
 */
package com.cyralin.eastfirst.business.login.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.LoginContract;
import com.cyralin.eastfirst.business.login.LoginView;
import com.cyralin.eastfirst.business.login.manager.LoginManager;
import com.cyralin.eastfirst.business.login.model.LoginResult;
import com.cyralin.eastfirst.business.login.model.LoginService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 短信验证码登录：发送验证码（服务器要求时带图形验证码）、验证码登录，未注册的手机号由服务器注册
 */
public class SmsLoginPresenter {

    // 服务器回复：需要图形验证码 / 图形验证码错误
    private static final int CODE_NEED_IMAGE_CODE = 2;
    private static final int CODE_WRONG_IMAGE_CODE = 3;

    private final Context context;
    private final LoginView.ViewCallback view;
    private final LoginContract.LoginCallback callback;
    private final boolean showSuccessToast;
    /**
     * A single service created with the presenter, used by all three requests.
     */
    private final LoginService service = ServiceGenerator.createService(LoginService.class);

    public <V extends Context & LoginView.ViewCallback & LoginContract.LoginCallback> SmsLoginPresenter(
            V view, boolean showSuccessToast) {
        this.context = view;
        this.view = view;
        this.callback = view;
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * 手机号不为空且是 11 位 1 开头的号码，否则提示
     */
    static boolean checkPhone(String tel) {
        // Also used by AccountLoginPresenter. It shows its own toast on failure, so callers only
        // need to return on false.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showToast("请输入手机号");
            return false;
        }
        // matches must fit the whole string. Eleven digits starting with 1 pass; ten or twelve
        // digits, spaces or a country prefix fail.
        if (!tel.matches("1\\d{10}")) {
            ToastUtils.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    public void requestSmsCode(final String tel, String imageCode, boolean imageCodeVisible) {
        if (!checkPhone(tel)) {
            return;
        }
        // When the image field is hidden, the image code is sent as given, even if it is empty.
        if (imageCodeVisible && TextUtils.isEmpty(imageCode)) {
            ToastUtils.showToast("请输入图形验证码");
            return;
        }
        view.showProgress();
        service.sendSmsCode(AppConstants.loginSmsSendUrl, tel, imageCode).enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                view.hideProgress();
                LoginResult result = response.body();
                if (result == null) {
                    ToastUtils.showToast(context.getString(R.string.load_network_error_no_refresh));
                    return;
                }
                // The server's msg is shown for every reply, success or not, before the code is
                // acted on.
                ToastUtils.showToast(result.msg);
                if (result.code == 0) {
                    view.startSmsCountdown();
                } else if (result.code == CODE_NEED_IMAGE_CODE || result.code == CODE_WRONG_IMAGE_CODE) {
                    refreshImageCode(tel);
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                view.hideProgress();
                ToastUtils.showToast(context.getString(R.string.load_network_error_no_refresh));
            }
        });
    }

    public void login(String tel, String code, String imageCode, boolean imageCodeVisible) {
        if (!checkPhone(tel)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        if (imageCodeVisible && TextUtils.isEmpty(imageCode)) {
            ToastUtils.showToast("请输入图形验证码");
            return;
        }
        view.showProgress();
        // Only the login request goes through LoginManager, so leaving the screen can cancel it;
        // the code-sending request is not tracked.
        LoginManager.getInstance().enqueue(service.smsLogin(AppConstants.loginSmsUrl, tel, code, imageCode),
                new LoginResultCallback(context, view, callback, showSuccessToast));
    }

    /**
     * 取该手机号的新图形验证码
     */
    public void refreshImageCode(String tel) {
        // The phone is checked again because this public method can also be called on its own by
        // the screen.
        if (!checkPhone(tel)) {
            return;
        }
        service.getImageCode(AppConstants.loginCaptchaUrl, tel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for a non-success status, so no image is shown in
                // that case.
                if (response.body() != null) {
                    // BitmapFactory returns null for bytes it cannot decode as an image, and that
                    // null is passed to the screen unchanged.
                    view.showImageCode(BitmapFactory.decodeStream(response.body().byteStream()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showToast(context.getString(R.string.load_network_error_no_refresh));
            }
        });
    }
}
