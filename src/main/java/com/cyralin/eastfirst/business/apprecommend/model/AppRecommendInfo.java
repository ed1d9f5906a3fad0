/*
 * Plain holder for a recommended app's id and Android download URL.
 */
package com.cyralin.eastfirst.business.apprecommend.model;

/**
 * 推荐应用：编号和安卓下载地址
 */
public class AppRecommendInfo {

    private String id;
    private String androidUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
