/*
 * Read-only row filled from the reply; InviteFriendsResponse.data holds one page of these.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 一位被我邀请的好友，commission 为他带给我的积分
 */
public class FriendsBottomInfo {

    private String accid;
    private String nickname;
    private int commission;

    public String getAccid() {
        return accid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCommission() {
        return commission;
    }
}
