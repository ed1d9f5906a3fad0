/*
 * Read-only reply for CanTypeCodeModel's callback; the amount stays text.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 邀请人可得的金额
 */
public class InviteFriendNewCheckInfo {

    private String sender_money;

    public String getSender_money() {
        return sender_money;
    }
}
