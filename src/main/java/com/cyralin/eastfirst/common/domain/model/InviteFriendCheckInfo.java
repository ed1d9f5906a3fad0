/*
 * Read-only reply with no setters; the two bonus amounts stay text, while limit_time arrives as a
 * long number.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 是否可以填写邀请码，以及邀请规则
 */
public class InviteFriendCheckInfo {

    private boolean status;
    private String sender_bonus;
    private String geter_bonus;
    private String html_base64ed;
    private long limit_time;

    public boolean isStatus() {
        return status;
    }

    public String getSender_bonus() {
        return sender_bonus;
    }

    public String getGeter_bonus() {
        return geter_bonus;
    }

    public String getHtml_base64ed() {
        return html_base64ed;
    }

    public long getLimit_time() {
        return limit_time;
    }
}
