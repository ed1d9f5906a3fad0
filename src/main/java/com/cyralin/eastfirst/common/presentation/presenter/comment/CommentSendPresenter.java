package com.cyralin.eastfirst.common.presentation.presenter.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.business.commentary.bean.CommentAtInfo;
import com.cyralin.eastfirst.business.commentary.bean.CommentInfo;
import com.cyralin.eastfirst.business.commentary.presenter.CommentPresenter;
import com.cyralin.eastfirst.business.commentary.view.widget.CommentBottomView;
import com.cyralin.eastfirst.common.domain.model.NotifyMsgEntity;
import com.cyralin.eastfirst.common.view.widget.CommentDialogHolderView;
import com.cyralin.eastfirst.utils.ToastUtils;
import com.cyralin.eastfirst.utils.statistics.NotifyManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 评论框：底部栏打开评论框，输入后由页面发表评论或回复；没登录时等登录回来再发
 */
public class CommentSendPresenter implements Observer {

    /**
     * 发表的结果
     */
    public interface SendCallback {
        void onSendSuccess();

        void onSendFail(String msg);
    }

    private Context context;
    private CommentDialogHolderView holder;
    private CommentBottomView bottomView;
    private int index;

    private String commentNewsType;
    private boolean hotCommentOpen;
    private List<CommentAtInfo> atUserList;
    private CommentAtInfo selectedAtUser;
    private String text;
    // 回复的评论，为空时评论文章
    private CommentInfo replyComment;

    private Dialog dialog;
    private EditText editText;
    private TextView sendText;
    // 等登录回来再发
    private boolean sendAfterLogin;

    public CommentSendPresenter(Context context, CommentDialogHolderView holder, CommentBottomView bottomView, int index) {
        this.context = context;
        this.holder = holder;
        this.bottomView = bottomView;
        this.index = index;
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }

    /**
     * @param text           评论框里预先填的文字
     * @param replyComment   要回复的评论，为空时评论文章
     */
    public void init(String commentNewsType, boolean hotCommentOpen, List<CommentAtInfo> atUserList,
                     CommentAtInfo selectedAtUser, int index, String text, CommentInfo replyComment) {
        this.commentNewsType = commentNewsType;
        this.hotCommentOpen = hotCommentOpen;
        this.atUserList = atUserList;
        this.selectedAtUser = selectedAtUser;
        this.index = index;
        this.text = text;
        this.replyComment = replyComment;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 打开评论框评论文章
     */
    public void showCommentDialog() {
        replyComment = null;
        showDialog();
    }

    /**
     * 打开评论框回复 commentInfo
     */
    public void replyComment(CommentInfo commentInfo) {
        replyComment = commentInfo;
        showDialog();
    }

    private void showDialog() {
        if (!holder.onReviewArticleClick()) {
            return;
        }
        if (dialog == null) {
            createDialog();
        }
        editText.setHint(replyComment == null ? context.getString(R.string.comment_input_hint)
                : context.getString(R.string.comment_reply_hint, replyComment.getNickname()));
        dialog.show();
        editText.requestFocus();
        holder.onDialogShown();
    }

    private void createDialog() {
        dialog = new Dialog(context, R.style.WeslyDialog);
        dialog.setContentView(R.layout.dialog_comment_send);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText = (EditText) dialog.findViewById(R.id.et_comment);
        editText.setText(text);
        sendText = (TextView) dialog.findViewById(R.id.tv_send);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                sendAfterLogin = false;
                holder.onDialogCancelled();
            }
        });
    }

    private void send() {
        String input = editText.getText().toString();
        if (TextUtils.isEmpty(input.trim())) {
            ToastUtils.showToast(context.getString(R.string.comment_empty));
            return;
        }
        if (!holder.checkBeforeSendComment()) {
            sendAfterLogin = true;
            return;
        }
        sendText.setEnabled(false);
        SendCallback callback = new SendCallback() {
            @Override
            public void onSendSuccess() {
                sendText.setEnabled(true);
                editText.setText("");
                dialog.dismiss();
                holder.onDialogHidden();
            }

            @Override
            public void onSendFail(String msg) {
                sendText.setEnabled(true);
                ToastUtils.showToast(msg);
            }
        };
        if (replyComment == null) {
            holder.doReviewArticle(input.trim(), input, hotCommentOpen, atUserList, selectedAtUser, callback);
        } else {
            holder.doReviewUser(replyComment, input.trim(), input, hotCommentOpen, atUserList, selectedAtUser, callback);
        }
    }

    /**
     * 登录回来，发送登录前要发的评论
     */
    public void onLoginSuccess() {
        if (sendAfterLogin && dialog != null && dialog.isShowing()) {
            sendAfterLogin = false;
            send();
        }
    }

    /**
     * 在前台时接受“回复评论”的通知
     */
    public void onResume() {
        bottomView.updateTheme();
        NotifyManager.getInstance().addObserver(this);
    }

    public void onPause() {
        NotifyManager.getInstance().deleteObserver(this);
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof NotifyMsgEntity) {
            NotifyMsgEntity msg = (NotifyMsgEntity) data;
            if (msg.getCode() == CommentPresenter.NOTIFY_REPLY_COMMENT
                    && TextUtils.equals((String) msg.getContent(), commentNewsType)) {
                replyComment((CommentInfo) msg.getData());
            }
        }
    }
}
