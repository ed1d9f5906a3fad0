/*
 * Callbacks the login presenters use to drive the screen: showing and hiding progress, starting
 * the code countdown and showing an image code.
 */
package com.cyralin.eastfirst.business.login;

import android.graphics.Bitmap;

/**
 * 登录页的界面操作
 */
public interface LoginView {

    interface ViewCallback {
        void showProgress();

        void hideProgress();

        // 验证码已发送，开始倒计时
        void startSmsCountdown();

        // 服务器要求图形验证码
        void showImageCode(Bitmap bitmap);
    }
}
