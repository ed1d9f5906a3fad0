/*
 * Requests the bonus balance for the current account id and shows it with a 元 suffix. A null body
 * or a network failure shows the generic network-error toast. A body whose code is not 0 shows its
 * msg field instead.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.login.model.LoginService;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.config.AppConstants;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的红包：当前账号的红包余额
 */
public class MineBonusActivity extends BaseActivity {

    private TextView tvBonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bonus);
        ToastUtils.init(this);

        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitelText("我的红包");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tvBonus = findViewById(R.id.tv_bonus);

        ServiceGenerator.createService(LoginService.class)
                .getBonus(AppConstants.mineBonusUrl, LoginHelper.getInstance(this).getAccountId())
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject result = response.body();
                        if (result == null) {
                            ToastUtils.showToast(getString(R.string.load_network_error_no_refresh));
                        } else if (result.get("code").getAsInt() == 0) {
                            // The bonus is read as a string, so a numeric 12.5 shows as "12.5元".
                            tvBonus.setText(result.getAsJsonObject("data").get("bonus").getAsString() + "元");
                        } else {
                            ToastUtils.showToast(result.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        ToastUtils.showToast(getString(R.string.load_network_error_no_refresh));
                    }
                });
    }
}
