package com.cyralin.eastfirst.business.login.model;

import com.cyralin.eastfirst.common.domain.model.LoginInfo;

/**
 * 登录相关接口的回复：code 为 0 成功，否则 msg 为提示；登录成功时 data 为用户信息
 */
public class LoginResult {

    public int code;
    public String msg;
    public LoginInfo data;
}
