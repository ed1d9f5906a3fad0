/*
 * Mutable holder for the content being shared. ShareBuilder fills it through setters, and
 * ShareDispatcher and ShareParamsBuilder read it when they build each platform's request. Each
 * field stays null or 0 until it is set.
 */
package com.cyralin.eastfirst.business.share.data.model;

/**
 * 分享内容
 */
public class ShareParams {

    private String title;
    /**
     * When not null, this is used as the Sina text instead of the plain text.
     */
    private String subTitle;
    private String text;
    private String url;
    private String imageUrl;
    /**
     * For QQ friends, a non-empty local path takes precedence over imageUrl.
     */
    private String imagePath;
    private int shareType;
    /**
     * ShareBuilder.show sets this to the panel type, and it is passed to the Sina share screen as
     * "from".
     */
    private int from;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 本地图片路径
     */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 分享来源
     */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
