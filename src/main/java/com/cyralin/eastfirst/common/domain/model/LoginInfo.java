/*
 * Account record that LoginHelper saves to preferences as JSON and reads back, and it is also
 * Serializable. Every field has a plain getter and setter with no checks, so any value, null
 * included, is kept as given.
 */
package com.cyralin.eastfirst.common.domain.model;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginInfo implements Serializable {

    /**
     * LoginHelper.getAccountId returns this while online, and getInviteCode encodes it.
     */
    private String accid;
    private String account;
    private String password;
    /**
     * A flag kept next to the password; nothing in this class acts on it.
     */
    private boolean remPwd;
    private String nickname;
    /**
     * LoginHelper.loadAvatar loads the avatar from this address.
     */
    private String figureurl;
    private String headpic;
    private int sex;
    /**
     * age is text, though sex is an int.
     */
    private String age;
    private String introduce;
    private int ismodifyname;
    /**
     * Read by LoginHelper.getPlatform, whose comment lists the values; 0 when unset.
     */
    private int platform;
    /**
     * Kept as text; nothing here parses it.
     */
    private String regDate;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemPwd() {
        return remPwd;
    }

    public void setRemPwd(boolean remPwd) {
        this.remPwd = remPwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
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

    public int getIsmodifyname() {
        return ismodifyname;
    }

    public void setIsmodifyname(int ismodifyname) {
        this.ismodifyname = ismodifyname;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
