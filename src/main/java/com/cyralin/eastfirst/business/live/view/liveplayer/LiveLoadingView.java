/*
 * Builds a spinner with the room_loading text beneath it, centred in a vertical layout, all
 * created in code.
 */
package com.cyralin.eastfirst.business.live.view.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

/**
 * 直播加载中：转圈和提示文字
 */
public class LiveLoadingView extends LinearLayout {

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.room_loading);
        text.setTextColor(getResources().getColor(R.color.room_text_light));
        addView(text);
        // Starts as GONE so it takes no layout space. hideLoading returns it to GONE rather than
        // INVISIBLE, and showLoading is the only way to make it appear.
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }
}
