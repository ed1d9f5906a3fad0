/*
 * Receives the results of comment loading and posting. CommentPresenter uses onReviewLoaded for
 * the first page and onMoreLoaded for later pages, and on failure it calls both failure methods.
 */
package com.cyralin.eastfirst.business.commentary.view;

import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;

/**
 * 评论加载与发表的结果
 */
public interface ReviewCallback {

    void onReviewLoaded(ReviewInfo reviewInfo);

    void onReviewUpdated(ReviewInfo info, String action, boolean notifyDataset);

    void onLoadFailed();

    /**
     * 刚发表的评论
     */
    void onLatestLoaded(ReviewInfo info);

    void onMoreLoaded(ReviewInfo reviewInfo);

    void onLoadMoreFailed();
}
