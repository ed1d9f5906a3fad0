/*
 * Shows a screen of comments for one news item, with paging and a bottom bar for posting. onCreate
 * reads the news item, a first page of reviews and type strings from the intent extras. It then
 * builds the views and the CommentSendPresenter, and creates a CommentPresenter whose results all
 * come back through reviewCallback. The first page is taken from the intent and is not requested,
 * and later pages load through the list's auto load-more. The loading-error panel serves both as
 * an empty "post a comment" prompt and as a network-error retry, and the emptyStateShown flag
 * picks which. Posting goes from CommentSendPresenter back into the doReview* and check* methods
 * here, with a login round trip through onActivityResult when needed.
 */
package com.cyralin.eastfirst.business.commentary.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.commentary.presenter.CommentPresenter;
import com.cyralin.eastfirst.business.commentary.bean.CommentAtInfo;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;
import com.cyralin.eastfirst.business.commentary.view.ReviewCallback;
import com.cyralin.eastfirst.business.commentary.view.adapter.CommentListAdapter;
import com.cyralin.eastfirst.business.commentary.view.widget.CommentBottomView;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.business.login.view.activity.LoginActivity;
import com.cyralin.eastfirst.business.newstopic.bean.NewsCommentHolderInfo;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.presentation.presenter.comment.CommentSendPresenter;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.activity.base.BaseActivity;
import com.cyralin.eastfirst.common.view.widget.CommentDialogHolderView;
import com.cyralin.eastfirst.common.view.widget.MToast;
import com.cyralin.eastfirst.common.view.widget.stickylistheaders.XStickyListHeadersView;
import com.cyralin.eastfirst.common.view.widget.xlistview.XListView;
import com.cyralin.eastfirst.utils.ActivityUtils;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.EventReporter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.List;
import java.util.Observer;

/**
 * 更多评论界面
 *
 */

public class MoreCommentActivity extends BaseActivity implements CommentDialogHolderView, Observer {

    /**
     * Both are read from the extras. reviewInfo is the first page shown without a request, and its
     * endkey seeds paging.
     */
    private TopNewsInfo topNewsInfo;
    private ReviewInfo reviewInfo;

    private LinearLayout titleBarLayout;
    private ImageView backImage;
    private View headLine;
    private TextView backText;
    private TextView titleText;
    private TextView closeText;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private LinearLayout loadingErrorLayout;
    private TextView loadingErrorText;
    private ImageView loadingErrorImage;
    private XStickyListHeadersView listView;
    private CommentListAdapter commentAdapter;

    /**
     * Chooses what a tap on the loading-error panel does. showEmptyState sets it true, which opens
     * the comment dialog; onLoadFailed sets it false, which retries loading.
     */
    private boolean emptyStateShown = false;
    private String reviewType;
    private String newsIndex;
    private CommentBottomView bottomView;

    private CommentPresenter commentPresenter;
    /**
     * Created in initViews, then shared with the adapter and sent every lifecycle callback below.
     */
    CommentSendPresenter sendPresenter;
    private String commentNewsType;
    /**
     * Copied from getIsban of the last page that was applied. Any value above 0 blocks
     * onReviewArticleClick; the starting value 0 allows posting.
     */
    private int banStatus = 0;

    /**
     * The title bar closes with finish(), while the close text goes through
     * ActivityUtils.finishActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title_bar:
                    finish();
                    break;

                case R.id.tv_close:
                    ActivityUtils.finishActivity(MoreCommentActivity.this);
                    break;

                case R.id.layout_loading_error:
                    // When the panel is the empty-state prompt, a tap opens the comment dialog.
                    // Otherwise it is the network-error panel: the tap retries through loadMore
                    // and hides the panel while the presenter answers through reviewCallback.
                    if (emptyStateShown) {
                        EventReporter.onEvent("227", null);
                        sendPresenter.showCommentDialog();
                    } else {
                        commentPresenter.loadMore();
                        loadingErrorLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private ReviewCallback reviewCallback = new ReviewCallback() {
        // Counts the normal and hot lists together before choosing a view. For example, data of 0
        // items and hotsdata of 3 gives size 3, so the list is shown; a null info, or both lists
        // null, gives the empty state.
        @Override
        public void onReviewLoaded(ReviewInfo reviewInfo) {
            if (reviewInfo == null) {
                showEmptyState();
            } else {
                int size = 0;
                if (null != reviewInfo.getData()) {
                    size += reviewInfo.getData().size();
                }
                if (null != reviewInfo.getHotsdata()) {
                    size += reviewInfo.getHotsdata().size();
                }

                if (size == 0) {
                    showEmptyState();
                } else {
                    showReviewList(reviewInfo);
                }
            }
        }

        @Override
        public void onReviewUpdated(ReviewInfo info, String action, boolean notifyDataset) {
        }

        // Replaces the list with the error panel only when the adapter has no rows, so a failure
        // after comments are visible leaves them in place. Clearing emptyStateShown makes the next
        // tap on the panel retry loading rather than open the dialog.
        @Override
        public void onLoadFailed() {
            if (commentAdapter.getCount() == 0) {
                emptyStateShown = false;
                loadingErrorLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingErrorText.setText(getResources().getString(R.string
                        .load_network_error));
                loadingErrorImage.setImageResource(R.drawable.load_network_error);
            }
        }

        // Adds the single new comment together with its news info. It also makes the list visible
        // and hides the panel, which covers a first comment posted from the empty state.
        @Override
        public void onLatestLoaded(ReviewInfo info) {
            if (info != null) {
                listView.setVisibility(View.VISIBLE);
                loadingErrorLayout.setVisibility(View.GONE);
                commentAdapter.addComment(info.getComment(), info.getTopNewsInfo());
                NotifyManager.getInstance().notifyChange(-6);
            }
        }

        // stopLoadMore runs first so the list's load-more footer is reset even when the page is
        // empty. Only a page with a non-empty data list is applied, and it is passed with false,
        // unlike the true used for the first page in showReviewList. A page with only hotsdata is
        // ignored here, and banStatus is left unchanged.
        @Override
        public void onMoreLoaded(ReviewInfo reviewInfo) {
            listView.stopLoadMore();
            if (reviewInfo != null &&
                    (reviewInfo.getData() != null && reviewInfo.getData().size() > 0)) {
                banStatus = reviewInfo.getIsban();
                commentAdapter.setData(reviewInfo, false);
            }
        }

        @Override
        public void onLoadMoreFailed() {
            listView.stopLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. readExtras must come first because initViews uses commentNewsType,
        // and initViews must finish before loadComments, whose callback touches the views and the
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comment);

        readExtras();
        initViews();
        loadComments();
    }

    /**
     * Any missing intent or bundle leaves every field null. A null reviewInfo later gives end key
     * "0" and the empty state.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                topNewsInfo = (TopNewsInfo) bundle.getSerializable("topNewsInfo");
                reviewInfo = (ReviewInfo) bundle.getSerializable("reviewInfo");
                reviewType = bundle.getString("type");
                newsIndex = bundle.getString("index");
                commentNewsType = bundle.getString("comment_news_type");
            }
        }
    }

    private void initViews() {
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_title_bar);
        titleBarLayout.setOnClickListener(clickListener);

        backImage = (ImageView) findViewById(R.id.iv_back);
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setText(getResources().getString(R.string.titleBar_back));
        closeText = (TextView) findViewById(R.id.tv_close);
        closeText.setText(getResources().getString(R.string.titleBar_close));
        closeText.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.commentdetail_activity_title_more));

        headLine = findViewById(R.id.head_line);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        bottomView = (CommentBottomView) findViewById(R.id.fab);
        bottomView.initView();
        sendPresenter = new CommentSendPresenter(this, this, bottomView, 0);
        // Uses commentNewsType, so readExtras must already have run.
        sendPresenter.init(getCommentNewsType(), false, null, null, 0, "", null);

        loadingErrorLayout = (LinearLayout) findViewById(R.id.layout_loading_error);
        loadingErrorLayout.setOnClickListener(clickListener);
        loadingErrorText = (TextView) findViewById(R.id.tv_loading_error);
        loadingErrorImage = (ImageView) findViewById(R.id.iv_loading_error);

        listView = (XStickyListHeadersView) findViewById(R.id.listView);
        listView.setLoadMoreHint(mContext.getString(R.string.no_more_comment));
        // Pull refresh and pull load start off, and auto load is on. showReviewList turns pull
        // load on only once the first page fills at least 20 rows, and showEmptyState turns it
        // back off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // commentPresenter is only assigned later, in loadComments. This works because
                // load-more can only fire after onCreate has finished.
                commentPresenter.loadMore();
            }
        });

        // Starts with no data; setData fills it from showReviewList and onMoreLoaded.
        commentAdapter = new CommentListAdapter(this, null, commentNewsType, listView);
        commentAdapter.setPresenter(sendPresenter);
        commentAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, Object data) {
                // Assumes the adapter passes a CommentInfo as the click data; any other type
                // throws ClassCastException here.
                CommentInfo commentInfo = (CommentInfo) data;
                commentPresenter.replyComment(commentInfo, commentNewsType);
            }
        });
        commentAdapter.setOnDataChangedListener(new CommentListAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                commentAdapter.notifyDataSetChanged();
            }
        });

        listView.setAdapter(commentAdapter);

        // Must run after every view it colors has been found above.
        updateTheme();
    }

    /**
     * The paging cursor comes from the passed page's endkey, or "0" when no page was passed. The
     * passed page, which may be null, then goes straight into onReviewLoaded, so the first screen
     * appears without a network call.
     */
    private void loadComments() {
        commentPresenter = new CommentPresenter(this, reviewCallback, topNewsInfo,
                newsIndex, reviewType);
        if (null != reviewInfo) {
            commentPresenter.setEndKey(reviewInfo.getEndkey());
        } else {
            commentPresenter.setEndKey("0");
        }

        reviewCallback.onReviewLoaded(reviewInfo);
    }

    private void updateTheme() {
        // AppGlobals.nightMode is read once, at creation, and nothing shown here applies the
        // colors again later.
        if (AppGlobals.nightMode) {
            headerLayout.setBackgroundColor(Color.parseColor("#212121"));

            headLine.setBackgroundColor(Color.parseColor("#212121"));
            titleText.setTextColor(Color.parseColor("#888888"));
            backText.setTextColor(Color.parseColor("#888888"));
            closeText.setTextColor(Color.parseColor("#888888"));
            backImage.setImageResource(R.drawable.back_title_night);
            contentLayout.setBackgroundResource(R.drawable
                    .night_newsdetail_listview_item_backgroud);
            loadingErrorText.setTextColor(ToastUtils.getColor(R.color.color_3));
        } else {
            headLine.setBackgroundColor(Color.parseColor("#b2b2b2"));
            headerLayout.setBackgroundColor(Color.parseColor("#fdfdfd"));

            titleText.setTextColor(Color.parseColor("#333333"));
            backText.setTextColor(Color.parseColor("#999999"));
            closeText.setTextColor(Color.parseColor("#999999"));
            backImage.setImageResource(R.drawable.back_title_day);
            contentLayout.setBackgroundResource(R.drawable.listview_item_backgroud);
            loadingErrorText.setTextColor(ToastUtils.getColor(R.color.color_7));
        }
    }

    /**
     * Keeps the bottom bar visible so a first comment can still be written. It also makes the
     * panel clickable so a tap reaches the dialog branch of clickListener.
     */
    private void showEmptyState() {
        emptyStateShown = true;
        loadingErrorLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        if (AppGlobals.nightMode) {
            loadingErrorImage.setImageResource(R.drawable.review_take_the_sofa_night);
        } else {
            loadingErrorImage.setImageResource(R.drawable.review_take_the_sofa);
        }
        loadingErrorText.setText(getResources().getString(R.string.post_comment));
        loadingErrorLayout.setClickable(true);
        listView.setPullLoadEnable(false);
    }

    private void showReviewList(ReviewInfo reviewInfo) {
        loadingErrorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        if (reviewInfo != null) {
            banStatus = reviewInfo.getIsban();
            commentAdapter.setData(reviewInfo, true);
            // Load-more is enabled only when the first page already has 20 or more rows. For
            // example, 15 rows leave it off and 20 rows turn it on.
            if (commentAdapter.getCount() >= 20) {
                listView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the login launch in checkBeforeSendComment. The result code is
        // ignored, and the pending send resumes only if login has actually happened.
        if (requestCode == 1) {
            if (LoginHelper.getInstance(this).isLogin() && null != sendPresenter) {
                sendPresenter.onLoginSuccess();
            }
        }
    }

    @Override
    public void doReviewArticle(String comment, String text, boolean isHotCommentOpen, List<CommentAtInfo> atUserList, CommentAtInfo selectedAtUser, CommentSendPresenter.SendCallback sendCallback) {
        // Only comment, text and the callback reach the presenter. The hot-comment flag and the
        // @-user arguments are not used for replies to the article.
        commentPresenter.reviewArticle(comment, text, sendCallback);
    }

    @Override
    public void doReviewUser(CommentInfo parentComment, String comment, String text, boolean isHotCommentOpen, List<CommentAtInfo> atUserList, CommentAtInfo selectedAtUser, CommentSendPresenter.SendCallback sendCallback) {
        // The reply index comes from sendPresenter and is turned into a string with the "" + index
        // concatenation.
        int index = sendPresenter.getIndex();
        commentPresenter.reviewUser(parentComment, comment, "" + index, text, isHotCommentOpen, atUserList, selectedAtUser, sendCallback);
    }

    @Override
    public boolean onReviewArticleClick() {
        // A positive banStatus from the last applied page shows a toast and returns false, which
        // blocks the article comment.
        if (banStatus > 0) {
            MToast.showToast(MoreCommentActivity.this, R.string
                    .article_cant_review, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBeforeSendComment() {
        boolean shouldSendComment = true;
        // When the user is not logged in, this opens LoginActivity with request code 1 and returns
        // false. The send then continues in onActivityResult.
        if (!LoginHelper.getInstance(this).isLogin()) {
            shouldSendComment = false;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        return shouldSendComment;
    }

    @Override
    public String getCommentNewsType() {
        return commentNewsType;
    }

    @Override
    public NewsCommentHolderInfo getNewsCommentHolderInfo() {
        // The topic id is the news item's URL. With no topNewsInfo, an empty holder with no id and
        // no type is returned.
        NewsCommentHolderInfo holderInfo = new NewsCommentHolderInfo();
        if (topNewsInfo != null) {
            holderInfo.setTopicID(topNewsInfo.getUrl());
            holderInfo.setType("NEWS_DETAIL_TYPE");
        }
        return holderInfo;
    }

    @Override
    public void onDialogShown() {

    }

    @Override
    public void onDialogHidden() {

    }

    @Override
    public void onDialogCancelled() {

    }

    @Override
    protected void onNotifyEvent(NotifyMsgEntity msgEntity) {
        super.onNotifyEvent(msgEntity);
        // Code -5 carries the CommentInfo to remove. NOTIFY_REPLY_ADDED carries the parent
        // CommentInfo as data and the post result string as content, and both casts rely on those
        // types.
        if (msgEntity.getCode() == -5) {
            CommentInfo commentInfo = (CommentInfo) msgEntity.getData();
            commentAdapter.removeComment(commentInfo);
        } else if (msgEntity.getCode() == CommentPresenter.NOTIFY_REPLY_ADDED) {
            CommentInfo commentInfo = (CommentInfo) msgEntity.getData();
            String postResult = (String) msgEntity.getContent();
            commentAdapter.addReply(postResult, commentInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks guard these lifecycle forwards, though onCreate normally sets
        // sendPresenter before any of them run.
        if (null != sendPresenter) {
            sendPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != sendPresenter) {
            sendPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sendPresenter) {
            sendPresenter.onDestroy();
        }
    }
}
