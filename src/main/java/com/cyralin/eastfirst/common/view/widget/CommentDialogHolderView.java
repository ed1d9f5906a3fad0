/*
 * Contract a page implements so that a comment box can hand sending and its own state back to the
 * page. The box calls the two check methods before opening or sending and may stop if either
 * returns false. It then calls doReviewArticle for a top-level comment or doReviewUser for a
 * reply, and passes along the callback that reports the send result. The page also supplies the
 * news type and holder info, and is told when the box is shown, hidden or cancelled.
 */
package com.cyralin.eastfirst.common.view.widget;

import com.cyralin.eastfirst.business.commentary.bean.CommentAtInfo;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.newstopic.bean.NewsCommentHolderInfo;
import com.cyralin.eastfirst.common.presentation.presenter.comment.CommentSendPresenter;

import java.util.List;

/**
 * 带评论框的页面：评论框要发送时交给页面去发表
 */
public interface CommentDialogHolderView {

    void doReviewArticle(String comment, String text, boolean isHotCommentOpen, List<CommentAtInfo> atUserList,
                         CommentAtInfo selectedAtUser, CommentSendPresenter.SendCallback sendCallback);

    /**
     * Same as doReviewArticle, except that parentComment names the comment being replied to.
     */
    void doReviewUser(CommentInfo parentComment, String comment, String text, boolean isHotCommentOpen,
                      List<CommentAtInfo> atUserList, CommentAtInfo selectedAtUser,
                      CommentSendPresenter.SendCallback sendCallback);

    /**
     * 打开评论框前调用，返回 false 时不打开
     */
    boolean onReviewArticleClick();

    /**
     * 发送前调用，返回 false 时先不发送（如去登录）
     */
    boolean checkBeforeSendComment();

    String getCommentNewsType();

    NewsCommentHolderInfo getNewsCommentHolderInfo();

    /**
     * The three methods below are lifecycle notices that let the page react to the comment box
     * opening, closing or being dismissed by the user.
     */
    void onDialogShown();

    void onDialogHidden();

    void onDialogCancelled();
}
