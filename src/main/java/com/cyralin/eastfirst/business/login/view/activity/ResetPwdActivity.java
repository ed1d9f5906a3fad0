/*
 * onCreate reads the logged-in account from LoginHelper, shows it, and at once requests a
 * verification code for it. The submit button sends the account, the trimmed code and the new
 * password. Both requests share ResultCallback, which shows every reply's msg. Only the submit
 * reply with status 0 closes the page, while a missing body or a network error shows the
 * connection-failed toast.
 */
package com.cyralin.eastfirst.business.login.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.data.model.ResetPwdResult;
import com.cyralin.eastfirst.common.data.remote.service.ApiService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改登录密码：打开时给登录账号的手机发验证码，填验证码和新密码后提交
 */
public class ResetPwdActivity extends BaseActivity {

    private String mAccount;
    private EditText mCodeEdit;
    private EditText mPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ToastUtils.init(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.reset_pwd_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mCodeEdit = (EditText) findViewById(R.id.et_reset_code);
        mPwdEdit = (EditText) findViewById(R.id.et_reset_pwd);
        // Read once and reused by both requests, so the code and the reset always target the same
        // account.
        mAccount = LoginHelper.getInstance(this).getLoginInfo(this).getAccount();
        ((TextView) findViewById(R.id.tv_reset_account)).setText(mAccount);

        final ApiService service = ServiceGenerator.createService(ApiService.class);
        // Passing false means the code-sending reply never closes the page, even with status 0.
        service.sendResetPwdCode(AppConstants.resetPwdCodeUrl, mAccount).enqueue(new ResultCallback(false));
        findViewById(R.id.btn_reset_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time. The code is trimmed, but the password is sent
                // unchanged, so any spaces in it are kept.
                service.resetPwd(AppConstants.resetPwdUrl, mAccount, mCodeEdit.getText().toString().trim(),
                        mPwdEdit.getText().toString()).enqueue(new ResultCallback(true));
            }
        });
    }

    /**
     * 提示服务器的回复；修改成功后关闭本页
     */
    private class ResultCallback implements Callback<ResetPwdResult> {

        /**
         * True only for the submit request; a status-0 reply closes the page only when this is
         * set.
         */
        private final boolean mFinishOnSuccess;

        ResultCallback(boolean finishOnSuccess) {
            mFinishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onResponse(Call<ResetPwdResult> call, Response<ResetPwdResult> response) {
            ResetPwdResult result = response.body();
            if (result == null) {
                // A null body, which Retrofit gives for a non-success status, is treated like a
                // network failure by calling onFailure with a null Throwable.
                onFailure(call, null);
                return;
            }
            MToast.showToast(ResetPwdActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
            if (mFinishOnSuccess && result.getStatus() == 0) {
                finish();
            }
        }

        @Override
        public void onFailure(Call<ResetPwdResult> call, Throwable t) {
            MToast.showToast(ResetPwdActivity.this, R.string.net_connect_failed, Toast.LENGTH_SHORT);
        }
    }
}
