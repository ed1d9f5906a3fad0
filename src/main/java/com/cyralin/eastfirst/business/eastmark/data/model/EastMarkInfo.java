/*
 * One article from a news page: topic, url, date and an optional image. toTopNewsInfo copies url
 * and topic into a TopNewsInfo, sets its east value to 1, and attaches the author id and name
 * given by the caller; the detail presenter and the category fragment use it when opening an
 * article.
 */
package com.cyralin.eastfirst.business.eastmark.data.model;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;

/**
 * 东方号发布的一篇文章
 */
public class EastMarkInfo {

    private String topic;
    private String url;
    private String date;
    private String img;

    public String getTopic() {
        return topic;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getImg() {
        return img;
    }

    /**
     * 打开文章时带到新闻页的信息
     */
    public TopNewsInfo toTopNewsInfo(String eastId, String eastName) {
        // Date and image are not carried over; only url and topic come from the article itself.
        TopNewsInfo info = new TopNewsInfo();
        info.setUrl(url);
        info.setTopic(topic);
        info.setEast(1);
        info.setDfh_uid(eastId);
        info.setDfh_nickname(eastName);
        return info;
    }
}
