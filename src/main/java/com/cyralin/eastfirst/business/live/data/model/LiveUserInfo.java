/*
 * Serializable profile of the logged-in live user. It can go into an Intent as an extra, which the
 * launcher uses, and the profile presenter sends its fields one by one to the save call.
 */
package com.cyralin.eastfirst.business.live.data.model;

import java.io.Serializable;

/**
 * 直播个人信息
 */
public class LiveUserInfo implements Serializable {

    /**
     * accid has no setter, so it keeps the value it was received with and identifies the account
     * when the profile is saved.
     */
    private String accid;
    private String headpic;
    private String nickname;
    // "0" 还没完善过资料（头像和昵称都要改）
    private String ismodifyname;
    // "1" 男, "2" 女
    private String sex;
    // 生日 yyyyMMdd
    private String age;
    private String introduce;
    /**
     * fanscnt is read-only here, and neither it nor ismodifyname is sent by the save call.
     */
    private int fanscnt;

    public String getAccid() {
        return accid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsmodifyname() {
        return ismodifyname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getFanscnt() {
        return fanscnt;
    }
}
