/*
 * Title bar for the search detail page, built from an inflated layout. The close button finishes
 * the host activity directly, while back and share are passed to a listener that the page sets.
 * The page also drives the progress bar and the night-mode background.
 */
package com.cyralin.eastfirst.business.search.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 搜索详情页标题栏：返回、关闭、分享，加载进度
 */
public class SearchDetailTitleView extends RelativeLayout implements View.OnClickListener {

    public interface NewsDetailTitleViewListener {
        void onBackClick();

        void onShareClick();
    }

    private NewsDetailTitleViewListener listener;
    private View backButton;
    private TextView closeButton;
    private TextView shareButton;
    private ProgressBar progressBar;

    public SearchDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_search_detail_title, this, true);
        backButton = findViewById(R.id.tv_back);
        closeButton = (TextView) findViewById(R.id.tv_close);
        shareButton = (TextView) findViewById(R.id.tv_share);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void setNewsDetailTitleViewListener(NewsDetailTitleViewListener listener) {
        this.listener = listener;
    }

    public void showCloseButton() {
        setCloseButtonVisible(true);
    }

    public void setCloseButtonVisible(boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden close button takes no space in the bar.
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 进度条加载中显示，100 时隐藏
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Any value below 100 keeps the bar shown; 100 or above hides it.
        progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    public void updateNightMode() {
        setBackgroundResource(AppGlobals.nightMode ? R.color.news_detail_titlebar_night : R.color.main_white_day);
    }

    @Override
    public void onClick(View v) {
        // Close is checked before the listener test, so it works even when no listener is set. The
        // view must sit in an Activity context, or this cast fails.
        if (v == closeButton) {
            // 关闭：直接离开详情页
            ((Activity) getContext()).finish();
        } else if (listener == null) {
            return;
        } else if (v == backButton) {
            listener.onBackClick();
        } else {
            listener.onShareClick();
        }
    }
}
