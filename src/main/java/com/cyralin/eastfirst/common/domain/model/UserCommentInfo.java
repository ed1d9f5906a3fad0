package com.cyralin.eastfirst.common.domain.model;

/**
 * 赞过评论的用户
 */
public class UserCommentInfo {

    private String nickname;
    private String headpic;

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }
}
