/*
 * Pairs an ad's NewsEntity with its download status code; a plain holder with no logic.
 */
package com.cyralin.eastfirst.business.ad.bean;

import com.cyralin.eastfirst.common.domain.model.NewsEntity;

/**
 * 广告应用的下载状态：3 暂停，4 下载完成，5 排队等待续传
 */
public class ADDownloadStatus {

    private NewsEntity newsEntity;
    private int status;

    public NewsEntity getNewsEntity() {
        return newsEntity;
    }

    public void setNewsEntity(NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
