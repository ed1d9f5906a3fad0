/*
 * Mutable holder filled through setters: the source channel type, the ad's TopNewsInfo, and the
 * share subtitle, content and image URL. Nothing here derives the share texts from the news item.
 * Each setter stores its value as given, and an unset field reads as null.
 */
package com.cyralin.eastfirst.common.domain.model;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;

/**
 * 广告落地页的分享信息：来源频道、广告新闻，以及由它得出的分享标题、内容和图片
 */
public class ShareAdInfo {

    private String type;
    private TopNewsInfo info;
    private String mShareSubTitle;
    private String mShareContent;
    private String mShareImageUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TopNewsInfo getInfo() {
        return info;
    }

    public void setInfo(TopNewsInfo info) {
        this.info = info;
    }

    public String getmShareSubTitle() {
        return mShareSubTitle;
    }

    public void setmShareSubTitle(String mShareSubTitle) {
        this.mShareSubTitle = mShareSubTitle;
    }

    public void setmShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    public String getmShareImageUrl() {
        return mShareImageUrl;
    }

    public void setmShareImageUrl(String mShareImageUrl) {
        this.mShareImageUrl = mShareImageUrl;
    }
}
