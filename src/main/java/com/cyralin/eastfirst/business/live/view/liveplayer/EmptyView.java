/*
 * Builds, in code rather than from a layout, a vertical centred stack with an image above a text.
 * The caller sets both afterwards; the image is chosen for day or night mode at the moment it is
 * set.
 */
package com.cyralin.eastfirst.business.live.view.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;

/**
 * 列表为空时的图片和文字
 */
public class EmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView);
        textView = new TextView(context);
        // The text colour is fixed here from live_empty_text and is not switched for night mode.
        textView.setTextColor(getResources().getColor(R.color.live_empty_text));
        addView(textView);
    }

    public void setEmptyText(String text) {
        textView.setText(text);
    }

    /**
     * 按日夜间模式选图
     */
    public void setEmptyImage(int dayRes, int nightRes) {
        // AppGlobals.nightMode is read only at call time, so an image already shown does not
        // change if the mode changes later; call this again to refresh it.
        imageView.setImageResource(AppGlobals.nightMode ? nightRes : dayRes);
    }
}
