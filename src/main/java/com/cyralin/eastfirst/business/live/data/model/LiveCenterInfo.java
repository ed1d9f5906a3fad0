/*
 * Response wrapper for the live profile calls, where callers check that stat is 0 and that
 * userinfo is non-null before using the profile.
 */
package com.cyralin.eastfirst.business.live.data.model;

/**
 * 直播个人信息的返回：stat 0 成功，1001 昵称已存在
 */
public class LiveCenterInfo {

    private int stat;
    private LiveUserInfo userinfo;

    public int getStat() {
        return stat;
    }

    public LiveUserInfo getUserinfo() {
        return userinfo;
    }
}
