/*
 * Reply body read by the password screen for both the send-code and the reset requests; its fields
 * are only read here.
 */
package com.cyralin.eastfirst.business.login.data.model;

/**
 * 修改密码接口的回复：status 为 0 时成功，msg 是给用户看的提示
 */
public class ResetPwdResult {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
