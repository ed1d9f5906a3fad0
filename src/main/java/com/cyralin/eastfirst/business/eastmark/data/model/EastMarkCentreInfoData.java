/*
 * Read-only model of an author profile; with no setters, values come only from whatever fills the
 * private fields, such as a JSON converter.
 */
package com.cyralin.eastfirst.business.eastmark.data.model;

/**
 * 东方号（作者）信息
 */
public class EastMarkCentreInfoData {

    private String name;
    // 简介
    private String dfhdesc;
    // 头像
    private String img;
    // 是否已订阅：1 已订阅，0 未订阅
    private int isdy;

    public String getName() {
        return name;
    }

    public String getDfhdesc() {
        return dfhdesc;
    }

    public String getImg() {
        return img;
    }

    public int getIsdy() {
        return isdy;
    }
}
