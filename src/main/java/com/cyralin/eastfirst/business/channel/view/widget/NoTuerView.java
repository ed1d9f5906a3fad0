/*
 * Empty-state layout that inflates its own children once in the constructor. setEmptyContent fills
 * them, and applyNightMode recolors the text.
 */
package com.cyralin.eastfirst.business.channel.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.utils.ToastUtils;

/**
 * 没有小伙伴时的空页面：图、文字和一个按钮
 */
public class NoTuerView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView button;

    public NoTuerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as children of this LinearLayout, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_no_tuer, this);
        imageView = (ImageView) findViewById(R.id.iv_no_tuer);
        textView = (TextView) findViewById(R.id.tv_no_tuer);
        button = (TextView) findViewById(R.id.tv_no_tuer_button);
    }

    /**
     * @param imageRes 为 0 时不显示图
     */
    public void setEmptyContent(String text, int imageRes, String buttonText, int buttonVisibility) {
        textView.setText(text);
        imageView.setVisibility(imageRes == 0 ? GONE : VISIBLE);
        // With 0, the old image stays set but is hidden.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        button.setText(buttonText);
        // buttonVisibility takes View.VISIBLE, INVISIBLE or GONE.
        button.setVisibility(buttonVisibility);
    }

    public void applyNightMode() {
        // Reads the global flag at call time, so call it again after the mode changes.
        textView.setTextColor(ToastUtils.getColor(AppGlobals.nightMode ? R.color.text_color6 : R.color.text_color));
    }
}
