/*
 * Shows the stored account and nickname of the logged-in user under a title bar whose back button
 * acts like the system back key. When LoginHelper has no login info, the two text views keep their
 * layout defaults.
 */
package com.cyralin.eastfirst.common.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.LoginInfo;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.TitleBar;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 账号设置：登录的账号与昵称（"type" 为 1：从设置页打开）
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        ToastUtils.init(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitelText(getString(R.string.user_center_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                // Calls onBackPressed rather than finish, so the activity's own back handling
                // runs.
                onBackPressed();
            }
        });
        LoginInfo info = LoginHelper.getInstance(this).getLoginInfo(this);
        if (info != null) {
            ((TextView) findViewById(R.id.tv_user_account)).setText(info.getAccount());
            ((TextView) findViewById(R.id.tv_user_nickname)).setText(info.getNickname());
        }
    }
}
