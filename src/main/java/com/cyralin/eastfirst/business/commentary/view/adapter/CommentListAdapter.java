/*
 * Backs a sticky-header list with two sections, hot comments first and then latest comments,
 * addressed by one flat position: positions below hotComments.size() are hot. setData, addComment,
 * removeComment, addReply and the like request all change the lists or the comments in place and
 * then fire OnDataChangedListener. The adapter never calls notifyDataSetChanged itself, so the
 * owner has to refresh the view from that callback. The like button calls CommentService directly,
 * while the reply button hands the comment to the CommentSendPresenter given through setPresenter.
 */
package com.cyralin.eastfirst.business.commentary.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.commentary.bean.ReviewInfo;
import com.cyralin.eastfirst.business.commentary.data.remote.CommentService;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.data.remote.service.ServiceGenerator;
import com.cyralin.eastfirst.common.domain.interactor.helper.LoginHelper;
import com.cyralin.eastfirst.common.presentation.presenter.comment.CommentSendPresenter;
import com.cyralin.eastfirst.common.view.ItemClickListener;
import com.cyralin.eastfirst.common.view.widget.stickylistheaders.StickyListHeadersAdapter;
import com.cyralin.eastfirst.common.view.widget.stickylistheaders.XStickyListHeadersView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评论列表：“热门评论”“最新评论”两组；每条有赞、回复和它的回复
 */
public class CommentListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * This is the adapter's only signal that its rows changed; without a listener, changes stay
     * invisible until something else redraws the list.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Returned by getHeaderId. Rows with equal ids are grouped under one sticky header.
     */
    private static final long HEADER_HOT = 0;
    private static final long HEADER_LATEST = 1;

    private Context context;
    private List<CommentInfo> hotComments = new ArrayList<>();
    private List<CommentInfo> latestComments = new ArrayList<>();
    /**
     * addComment uses it to scroll to the newly added comment.
     */
    private XStickyListHeadersView listView;
    private CommentSendPresenter presenter;
    private ItemClickListener itemClickListener;
    private OnDataChangedListener onDataChangedListener;
    private CommentService service = ServiceGenerator.createService(CommentService.class);

    /**
     * @param list     最新评论，可为空
     * @param listView 显示这些评论的列表，加了评论后滚到那里
     */
    public CommentListAdapter(Context context, List<CommentInfo> list, String newsType, XStickyListHeadersView listView) {
        this.context = context;
        // A null list leaves the latest section empty. The elements are copied into the adapter's
        // own list, so later changes to the caller's list do not reach it.
        if (list != null) {
            latestComments.addAll(list);
        }
        this.listView = listView;
    }

    public void setPresenter(CommentSendPresenter presenter) {
        this.presenter = presenter;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    private void dataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onDataChanged();
        }
    }

    /**
     * @param replace 为 true 时换成这一页（含热门评论），否则把这一页的最新评论接在后面
     */
    public void setData(ReviewInfo info, boolean replace) {
        // Only a replace refills the hot section; appended pages never touch it. For example, a
        // first page with 3 hotsdata and 10 data gives 13 rows, and a later page with 10 data
        // gives 23.
        if (replace) {
            hotComments.clear();
            latestComments.clear();
            if (info.getHotsdata() != null) {
                hotComments.addAll(info.getHotsdata());
            }
        }
        if (info.getData() != null) {
            latestComments.addAll(info.getData());
        }
        dataChanged();
    }

    /**
     * 刚发表的评论放在最新评论最前面，并滚到那里
     */
    public void addComment(CommentInfo comment, TopNewsInfo topNewsInfo) {
        // Index 0 of latestComments sits at flat position hotComments.size(). With 3 hot comments
        // the new one is row 3, which is where the list scrolls.
        latestComments.add(0, comment);
        dataChanged();
        listView.setSelection(hotComments.size());
    }

    public void removeComment(CommentInfo comment) {
        // Both lists are searched because one comment can appear in both sections. The
        // non-short-circuit |= makes the second search run even after the first one succeeds.
        boolean removed = remove(hotComments, comment.getId());
        removed |= remove(latestComments, comment.getId());
        if (removed) {
            dataChanged();
        }
    }

    /**
     * Removes only the first entry whose id equals id, and expects every stored comment to have a
     * non-null id.
     */
    private static boolean remove(List<CommentInfo> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * @param postResult 回复接口的结果，其中 comment 为新回复
     */
    public void addReply(String postResult, CommentInfo parent) {
        // postResult must be JSON in ReviewInfo form whose comment field holds the new reply.
        CommentInfo reply = new Gson().fromJson(postResult, ReviewInfo.class).getComment();
        boolean added = false;
        // Each copy of the parent in either section gets the reply, so a comment shown both as hot
        // and as latest stays the same in both places.
        for (CommentInfo comment : hotComments) {
            added |= addReplyTo(comment, parent, reply);
        }
        for (CommentInfo comment : latestComments) {
            added |= addReplyTo(comment, parent, reply);
        }
        if (added) {
            dataChanged();
        }
    }

    private static boolean addReplyTo(CommentInfo comment, CommentInfo parent, CommentInfo reply) {
        // Matching is by id, so parent may be a different object from the one held in the list.
        // Only top-level comments are compared; replies inside getReply are not searched.
        if (comment.getId().equals(parent.getId())) {
            comment.getReply().add(reply);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return hotComments.size() + latestComments.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        // Maps a flat position to a section. With 2 hot comments, position 1 is hotComments[1] and
        // position 2 is latestComments[0].
        return position < hotComments.size() ? hotComments.get(position) : latestComments.get(position - hotComments.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        return position < hotComments.size() ? HEADER_HOT : HEADER_LATEST;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_header, parent, false);
        }
        TextView title = (TextView) convertView;
        // One layout serves both headers. Text and colours are reset on every call because a
        // recycled view may come from the other section or the other theme.
        title.setText(getHeaderId(position) == HEADER_HOT ? R.string.comment_hot : R.string.comment_latest);
        title.setBackgroundColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.color_151515 : R.color.common_bg_gray_day));
        title.setTextColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.color_3 : R.color.color_7));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        }
        // Views are recycled, so every text, colour and listener below is set again on each bind.
        final CommentInfo comment = getItem(position);
        int mainColor = context.getResources().getColor(AppGlobals.nightMode ? R.color.color_6 : R.color.color_0);
        int minorColorRes = AppGlobals.nightMode ? R.color.color_3 : R.color.color_7;
        int minorColor = context.getResources().getColor(minorColorRes);
        TextView nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
        nickname.setText(comment.getNickname());
        nickname.setTextColor(minorColor);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        content.setText(comment.getContent());
        content.setTextColor(mainColor);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        time.setText(comment.getTime());
        time.setTextColor(minorColor);

        final TextView zan = (TextView) convertView.findViewById(R.id.tv_zan);
        zan.setText(String.valueOf(comment.getDing()));
        // The colour is read from isZan on each bind, so it follows the early flag set in zan and
        // any later rollback.
        zan.setTextColor(context.getResources().getColor(comment.isZan() ? R.color.main_red_day : minorColorRes));
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zan(comment);
            }
        });
        TextView reply = (TextView) convertView.findViewById(R.id.tv_reply);
        reply.setTextColor(minorColor);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Taps do nothing until a sender presenter has been set.
                    presenter.replyComment(comment);
                }
            }
        });

        LinearLayout replies = (LinearLayout) convertView.findViewById(R.id.ll_replies);
        // Reply lines are rebuilt from scratch so a recycled row never keeps another comment's
        // replies.
        replies.removeAllViews();
        for (CommentInfo r : comment.getReply()) {
            TextView line = new TextView(context);
            line.setText(context.getString(R.string.comment_reply_line, r.getNickname(), r.getContent()));
            line.setTextColor(minorColor);
            replies.addView(line);
        }
        // Hides the reply box entirely when there are no replies.
        replies.setVisibility(comment.getReply().isEmpty() ? View.GONE : View.VISIBLE);
        replies.setBackgroundColor(context.getResources().getColor(AppGlobals.nightMode ? R.color.color_151515 : R.color.common_bg_gray_day));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, comment);
                }
            }
        });
        return convertView;
    }

    /**
     * 赞一条评论，每条只赞一次
     */
    private void zan(final CommentInfo comment) {
        // isZan also serves as an in-flight guard. It is set before the request, so further taps
        // while waiting send nothing.
        if (comment.isZan()) {
            return;
        }
        comment.setZan(true);
        service.zan(comment.getId(), LoginHelper.getInstance(context).getAccountId()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                // stat 0 is taken as success, and the server's ding becomes the displayed count;
                // any other stat, or an empty body, clears the flag so the comment can be liked
                // again.
                if (result != null && result.get("stat").getAsInt() == 0) {
                    comment.setDing(result.get("ding").getAsInt());
                } else {
                    comment.setZan(false);
                }
                dataChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure clears the flag but does not fire the listener.
                comment.setZan(false);
            }
        });
    }
}
