/*
 * Holds the callback a login screen implements so it is told when login has finished.
 */
package com.cyralin.eastfirst.business.login;

/**
 * 登录流程约定
 */
public interface LoginContract {

    /**
     * 登录完成（登录信息已保存）
     */
    interface LoginCallback {
        void onLoginComplete();
    }
}
