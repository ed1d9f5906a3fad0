/*
 * Read-only model of a past reward. RecordPresenterImpl copies dfh_uid, url, topic, paytype and
 * amount from it to place the same reward again.
 */
package com.cyralin.eastfirst.business.reward.bean;

/**
 * 我的一条打赏记录
 */
public class RewardRecordInfo {

    private String dfh_uid;
    // 作者名和头像
    private String name;
    private String img;
    // 被打赏的文章
    private String topic;
    /**
     * Article url, passed on to the new order when the user rewards again.
     */
    private String url;
    /**
     * A whole number of yuan, sent unchanged as the amount of a repeat order.
     */
    private int amount;
    // 1 支付宝，2 微信
    private int paytype;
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

    public String getTopic() {
        return topic;
    }

    public String getUrl() {
        return url;
    }

    public int getAmount() {
        return amount;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getTime() {
        return time;
    }
}
