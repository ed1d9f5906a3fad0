/*
 * Serializable holder for either a page of comments or the result of posting one. Which fields are
 * filled depends on the CommentService call that produced it.
 */
package com.cyralin.eastfirst.business.commentary.bean;

import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表的一页（最新评论与热门评论），或发表评论的结果（comment）
 */
public class ReviewInfo implements Serializable {

    private List<CommentInfo> data;
    private List<CommentInfo> hotsdata;
    // 大于 0 时文章禁止评论
    private int isban;
    // 本页最后一条评论，下一页从它之后取
    private String endkey;
    private CommentInfo comment;
    private String msg;
    private TopNewsInfo topNewsInfo;

    public List<CommentInfo> getData() {
        return data;
    }

    public List<CommentInfo> getHotsdata() {
        return hotsdata;
    }

    public int getIsban() {
        return isban;
    }

    public String getEndkey() {
        // Passed back as the endkey query of CommentService.getComments to fetch the next page.
        return endkey;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public String getMsg() {
        return msg;
    }

    public TopNewsInfo getTopNewsInfo() {
        return topNewsInfo;
    }

    public void setTopNewsInfo(TopNewsInfo topNewsInfo) {
        // The only setter, so the article can be attached after the reply arrives.
        this.topNewsInfo = topNewsInfo;
    }
}
