/*
 * Runs one article's comment thread against CommentService: loadMore pages through comments using
 * the cursor in endKey, reviewArticle posts a top-level comment, and reviewUser posts a reply to
 * an existing comment. Page loads and top-level posts report back through the ReviewCallback given
 * at construction. Reply requests and new replies are broadcast through NotifyManager instead, as
 * NOTIFY_REPLY_COMMENT and NOTIFY_REPLY_ADDED messages. Every request carries the article URL from
 * topNewsInfo, and the Retrofit callbacks write the next cursor back into endKey, so a loadMore
 * issued before the previous one answers reuses the same cursor.
 */
package com.cyralin.eastfirst.business.commentary.presenter;

import android.content.Context;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.commentary.bean.CommentAtInfo;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;
import com.cyralin.eastfirst.business.commentary.data.remote.CommentService;
import com.cyralin.eastfirst.business.commentary.view.ReviewCallback;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.presentation.presenter.comment.CommentSendPresenter;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一篇文章的评论：分页加载、发表评论、回复评论
 */
public class CommentPresenter {

    /** 通知码：回复一条评论（data 为评论，content 为新闻类型），由前台页面的发送器打开回复框 */
    public static final int NOTIFY_REPLY_COMMENT = -7;
    /** 通知码：评论收到新回复（data 为被回复的评论，content 为回复结果） */
    public static final int NOTIFY_REPLY_ADDED = -4;

    private Context context;
    private ReviewCallback callback;
    private TopNewsInfo topNewsInfo;
    /**
     * index and type are sent with every top-level post in reviewArticle; reviewUser takes its own
     * index parameter, which hides this field.
     */
    private String index;
    private String type;
    /**
     * Paging cursor. "0" means nothing has been loaded yet, so the next loadMore treats its page
     * as the first one.
     */
    private String endKey = "0";
    /**
     * One service instance, created with the presenter and shared by all its requests.
     */
    private CommentService service = ServiceGenerator.createService(CommentService.class);

    public CommentPresenter(Context context, ReviewCallback callback, TopNewsInfo topNewsInfo, String index, String type) {
        this.context = context;
        this.callback = callback;
        this.topNewsInfo = topNewsInfo;
        this.index = index;
        this.type = type;
    }

    /**
     * Setting "0" here makes the next loadMore start from the beginning and report through
     * onReviewLoaded instead of onMoreLoaded.
     */
    public void setEndKey(String endKey) {
        this.endKey = endKey;
    }

    /**
     * Gives null when no article info was passed in, and that null goes straight into the service
     * calls.
     */
    private String getUrl() {
        return topNewsInfo == null ? null : topNewsInfo.getUrl();
    }

    /**
     * 取 endKey 之后的一页；还没有加载过（"0"）时这一页作为首页交给 onReviewLoaded
     */
    public void loadMore() {
        // Captured before sending, so the branch taken reflects the cursor at request time and not
        // the value the response writes back.
        final boolean firstPage = "0".equals(endKey);
        service.getComments(getUrl(), endKey).enqueue(new Callback<ReviewInfo>() {
            @Override
            public void onResponse(Call<ReviewInfo> call, Response<ReviewInfo> response) {
                ReviewInfo info = response.body();
                // A response with no body, such as an error status, takes the same path as a
                // network failure.
                if (info == null) {
                    onFailure(call, null);
                    return;
                }
                // A page without endkey leaves the cursor unchanged, so the next call asks for the
                // same position again.
                if (info.getEndkey() != null) {
                    endKey = info.getEndkey();
                }
                if (firstPage) {
                    callback.onReviewLoaded(info);
                } else {
                    callback.onMoreLoaded(info);
                }
            }

            @Override
            public void onFailure(Call<ReviewInfo> call, Throwable t) {
                // Both failure hooks fire whether the first or a later page was requested, so each
                // view state can react to the failure.
                callback.onLoadMoreFailed();
                callback.onLoadFailed();
            }
        });
    }

    /**
     * 回复一条评论：交给前台页面的评论发送器打开回复框
     */
    public void replyComment(CommentInfo commentInfo, String commentNewsType) {
        // Nothing is sent to the server here. The message carries the comment and its news type to
        // whichever listener handles NOTIFY_REPLY_COMMENT.
        NotifyMsgEntity msg = new NotifyMsgEntity();
        msg.setCode(NOTIFY_REPLY_COMMENT);
        msg.setData(commentInfo);
        msg.setContent(commentNewsType);
        NotifyManager.getInstance().post(msg);
    }

    /**
     * 发表对文章的评论，成功后把它交给 onLatestLoaded
     *
     * @param comment 要发表的内容
     * @param text    输入框里的原文
     */
    public void reviewArticle(String comment, String text, final CommentSendPresenter.SendCallback sendCallback) {
        String accid = LoginHelper.getInstance(context).getAccountId();
        service.post(getUrl(), accid, comment, type, index).enqueue(new Callback<ReviewInfo>() {
            @Override
            public void onResponse(Call<ReviewInfo> call, Response<ReviewInfo> response) {
                ReviewInfo info = response.body();
                // A body without comment counts as rejected. The server's msg is shown when
                // present, and otherwise the generic network-error string.
                if (info == null || info.getComment() == null) {
                    sendCallback.onSendFail(info == null || info.getMsg() == null
                            ? context.getString(R.string.load_network_error) : info.getMsg());
                    return;
                }
                // Attaches the article so the receiver of onLatestLoaded knows which article the
                // new comment belongs to.
                info.setTopNewsInfo(topNewsInfo);
                // The sender hears of success before the list receives the new comment.
                sendCallback.onSendSuccess();
                callback.onLatestLoaded(info);
            }

            @Override
            public void onFailure(Call<ReviewInfo> call, Throwable t) {
                sendCallback.onSendFail(context.getString(R.string.load_network_error));
            }
        });
    }

    /**
     * 回复 parentComment，成功后发出“评论收到新回复”通知
     *
     * @param index 发送器的序号
     */
    public void reviewUser(final CommentInfo parentComment, String comment, String index, String text,
                           boolean isHotCommentOpen, List<CommentAtInfo> atUserList, CommentAtInfo selectedAtUser,
                           final CommentSendPresenter.SendCallback sendCallback) {
        String accid = LoginHelper.getInstance(context).getAccountId();
        // The reply endpoint is read as a raw body. It is parsed here only for checking, and the
        // same text is forwarded as the notification content.
        service.reply(getUrl(), parentComment.getId(), accid, comment, index).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // string() consumes the body, so it is read once and the parse and the
                    // broadcast below both reuse result.
                    String result = response.body() == null ? null : response.body().string();
                    ReviewInfo info = result == null ? null : new Gson().fromJson(result, ReviewInfo.class);
                    if (info == null || info.getComment() == null) {
                        sendCallback.onSendFail(info == null || info.getMsg() == null
                                ? context.getString(R.string.load_network_error) : info.getMsg());
                        return;
                    }
                    sendCallback.onSendSuccess();
                    // Listeners get the parent comment as data and the reply JSON as content, the
                    // same pair that CommentListAdapter.addReply takes.
                    NotifyMsgEntity msg = new NotifyMsgEntity();
                    msg.setCode(NOTIFY_REPLY_ADDED);
                    msg.setData(parentComment);
                    msg.setContent(result);
                    NotifyManager.getInstance().post(msg);
                } catch (Exception e) {
                    // Reading or parsing errors, such as malformed JSON, end in the same
                    // network-error message as a failed call.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                sendCallback.onSendFail(context.getString(R.string.load_network_error));
            }
        });
    }
}
