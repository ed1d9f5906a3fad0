/*
 * Immutable picture entry whose image address, page URL and title are set once in the constructor
 * and only read afterwards.
 */
package com.cyralin.eastfirst.common.domain.model;

/**
 * 美女频道的一张图
 */
public class BeautyInfo {

    private String img;
    private String url;
    private String topic;

    public BeautyInfo(String img, String url, String topic) {
        this.img = img;
        this.url = url;
        this.topic = topic;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTopic() {
        return topic;
    }
}
