/*
 * Bottom bar of the live room, inflated from a layout. It has a like button that forwards clicks
 * to the registered listener only while this bar is enabled, and a gift icon that onGiftArrived
 * pops by scaling from 1.4 back to 1 over 300 ms. setEnabled(false) on the bar therefore mutes the
 * like callback while the button itself stays clickable.
 */
package com.cyralin.eastfirst.business.eastlive.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

/**
 * 直播底栏：礼物图标（收到礼物时跳动）和点赞按钮（可用时才回调）
 */
public class ZhiboBottomView extends LinearLayout {

    public interface OnAnimClickListener {
        void onAnimClick();
    }

    private OnAnimClickListener listener;
    private View giftView;

    public ZhiboBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_zhibo_bottom, this);
        giftView = findViewById(R.id.iv_bottom_gift);
        findViewById(R.id.iv_bottom_like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before any listener is registered is ignored.
                if (isEnabled() && listener != null) {
                    listener.onAnimClick();
                }
            }
        });
    }

    public void setOnButtonAnimClickListener(OnAnimClickListener listener) {
        this.listener = listener;
    }

    /**
     * 收到礼物
     */
    public void onGiftArrived() {
        // Each call builds its own set; scaleX and scaleY run together, so the icon grows and
        // shrinks uniformly.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(giftView, "scaleX", 1.4f, 1f),
                ObjectAnimator.ofFloat(giftView, "scaleY", 1.4f, 1f));
        set.setDuration(300);
        set.start();
    }
}
