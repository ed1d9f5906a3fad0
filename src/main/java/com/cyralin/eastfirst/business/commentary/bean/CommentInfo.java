/*
 * Serializable comment with author nickname, text, time, like count and nested replies of the same
 * type.
 */
package com.cyralin.eastfirst.business.commentary.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论及其回复
 */
public class CommentInfo implements Serializable {

    private String id;
    private String nickname;
    private String content;
    private String time;
    // 赞的次数
    private int ding;
    /**
     * Replies are CommentInfo too, so a reply can hold replies of its own.
     */
    private List<CommentInfo> reply;
    // 本机已赞过
    private boolean zan;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getDing() {
        return ding;
    }

    public void setDing(int ding) {
        this.ding = ding;
    }

    public List<CommentInfo> getReply() {
        // Created lazily, so callers never get null and can add to the list directly.
        if (reply == null) {
            reply = new ArrayList<>();
        }
        return reply;
    }

    public boolean isZan() {
        return zan;
    }

    /**
     * Sets only the local liked flag; the count in ding is set separately.
     */
    public void setZan(boolean zan) {
        this.zan = zan;
    }
}
