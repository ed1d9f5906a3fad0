/*
 * Read-only reply part that InviteFriendsResponse.master refers to.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 我的师傅（邀请我的人）
 */
public class MasterInfo {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
