/*
 * Model of one reward entry, read through getters. Only isdy is writable, so the subscribe state
 * can be changed after a subscribe reply without fetching the list again.
 */
package com.cyralin.eastfirst.business.reward.bean;

/**
 * 打赏动态：某人打赏了哪位作者的哪篇文章
 */
public class RewardDynamicInfo {

    private String dfh_uid;
    // 作者名和头像
    private String name;
    private String img;
    // 当前用户是否已订阅该作者："1" 已订阅，"0" 未订阅
    private String isdy;
    // 被打赏的文章
    private String topic;
    /**
     * A whole number of yuan; the adapter shows 5 as 打赏 5 元.
     */
    private int amount;
    private String time;

    public String getDfh_uid() {
        return dfh_uid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getIsdy() {
        return isdy;
    }

    public void setIsdy(String isdy) {
        this.isdy = isdy;
    }

    public String getTopic() {
        return topic;
    }

    public int getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
