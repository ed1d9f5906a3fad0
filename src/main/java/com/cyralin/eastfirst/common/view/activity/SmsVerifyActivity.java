/*
 * Resets a password by SMS. One button asks the server to send a code to the entered phone number,
 * and the other submits the phone, the code and the new password. Both requests share the
 * LoginService created with the activity and report through ResultCallback, which shows the
 * server's msg. Only the reset request closes the page, and only when the code is 0.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.model.LoginResult;
import com.cyralin.eastfirst.business.login.model.LoginService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 短信验证找回密码：手机号收到验证码后设置新密码
 */
public class SmsVerifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone, etCode, etPassword;
    /**
     * Created when the activity is constructed, before onCreate, and reused for both requests.
     */
    private final LoginService service = ServiceGenerator.createService(LoginService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);
        ToastUtils.init(this);

        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitelText("找回密码");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read on every click, so whatever is typed at that moment is sent.
        String phone = etPhone.getText().toString();
        if (v.getId() == R.id.tv_get_code) {
            // The third argument is sent as an empty string.
            service.sendSmsCode(AppConstants.resetPasswordCodeUrl, phone, "").enqueue(new ResultCallback(false));
        } else {
            service.resetPassword(AppConstants.resetPasswordUrl, phone, etCode.getText().toString(),
                    etPassword.getText().toString()).enqueue(new ResultCallback(true));
        }
    }

    /**
     * 提示服务器的回复；重置成功后关闭页面
     */
    private class ResultCallback implements Callback<LoginResult> {

        private final boolean finishOnSuccess;

        ResultCallback(boolean finishOnSuccess) {
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
            LoginResult result = response.body();
            // A null body gets the same toast as a network failure.
            if (result == null) {
                ToastUtils.showToast(getString(R.string.load_network_error_no_refresh));
                return;
            }
            ToastUtils.showToast(result.msg);
            // After a successful code request the page stays open so the user can type the code.
            if (finishOnSuccess && result.code == 0) {
                finish();
            }
        }

        @Override
        public void onFailure(Call<LoginResult> call, Throwable t) {
            ToastUtils.showToast(getString(R.string.load_network_error_no_refresh));
        }
    }
}
