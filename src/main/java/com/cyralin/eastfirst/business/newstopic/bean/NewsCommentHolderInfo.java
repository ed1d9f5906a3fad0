/*
 * Plain holder for a topic id and a type, written through setters; no getters are declared.
 */
package com.cyralin.eastfirst.business.newstopic.bean;

/**
 * 评论所属的对象：话题 ID（新闻的 url）与类型
 */
public class NewsCommentHolderInfo {

    private String topicID;
    private String type;

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
