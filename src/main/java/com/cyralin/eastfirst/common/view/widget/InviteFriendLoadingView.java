/*
 * Shows the loading state of the friends list: a spinner with a loading message, a blank area
 * after success, or a no-network message. The three state methods can be called in any order and
 * each one sets both the spinner and the text.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

/**
 * 小伙伴列表的加载状态：加载中转圈，没有网络时提示点击重试
 */
public class InviteFriendLoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public InviteFriendLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this LinearLayout, so the two views below are found among
        // its children.
        inflate(context, R.layout.view_invite_friend_loading, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        textView = (TextView) findViewById(R.id.tv_loading);
    }

    public void onLoading() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.invite_friend_loading);
    }

    public void onLoadingSucess() {
        hideAnim();
        textView.setText("");
    }

    public void onNonetwork() {
        hideAnim();
        textView.setText(R.string.invite_friend_no_network);
    }

    public void hideAnim() {
        // Only the spinner is hidden; the text is left as it is.
        progressBar.setVisibility(View.GONE);
    }
}
