package com.cyralin.eastfirst.common.domain.model;

/**
 * 唤醒好友的配置：唤醒一位好友的奖励
 */
public class WakeUpFriendsConfigResponse {

    private String one_friend_bonus;

    public String getOne_friend_bonus() {
        return one_friend_bonus;
    }
}
