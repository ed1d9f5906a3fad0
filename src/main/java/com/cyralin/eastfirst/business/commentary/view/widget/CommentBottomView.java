/*
 * Bottom bar holding a write-comment hint, styled for the day or night theme. The constructor
 * inflates nothing, so initView must run before updateTheme, because updateTheme uses hintText,
 * which stays null until initView sets it.
 */
package com.cyralin.eastfirst.business.commentary.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 页面底部的“写评论”栏，点击打开评论框
 */
public class CommentBottomView extends FrameLayout {

    private TextView hintText;

    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bottom, this, true);
        hintText = (TextView) findViewById(R.id.tv_write_comment);
        updateTheme();
    }

    /**
     * Call again after AppGlobals.nightMode changes; it only repaints the bar and inflates
     * nothing.
     */
    public void updateTheme() {
        setBackgroundColor(getResources().getColor(AppGlobals.nightMode ? R.color.color_151515 : R.color.white));
        hintText.setBackgroundResource(AppGlobals.nightMode ? R.drawable.comment_input_bg_night : R.drawable.comment_input_bg_day);
        hintText.setTextColor(getResources().getColor(AppGlobals.nightMode ? R.color.color_3 : R.color.color_7));
    }
}
