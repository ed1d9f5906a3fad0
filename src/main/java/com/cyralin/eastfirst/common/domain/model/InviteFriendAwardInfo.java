/*
 * Read-only reply with no setters; bonus stays text, and code is an int to compare with the values
 * listed below.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 填写邀请码的结果：code 0/2/3 邀请码无效，1 自己的邀请码
 */
public class InviteFriendAwardInfo {

    private boolean status;
    private String bonus;
    private int code;

    public boolean isStatus() {
        return status;
    }

    public String getBonus() {
        return bonus;
    }

    public int getCode() {
        return code;
    }
}
