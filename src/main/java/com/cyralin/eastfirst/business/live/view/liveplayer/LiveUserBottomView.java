/*
 * Inflates the replay bottom bar into this layout. Taps on its share and praise icons go to one
 * ItemClickListener, which tells them apart by the data value passed with the tap.
 */
package com.cyralin.eastfirst.business.live.view.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.common.view.ItemClickListener;

/**
 * 回放底栏：分享（回调数据 1）和点赞（回调数据 2）
 */
public class LiveUserBottomView extends LinearLayout {

    public LiveUserBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_live_user_bottom, this);
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, attaching handlers to the two child
     * icons instead of the bar. It must be called after construction, or the icons have no
     * handler. Calling it again replaces both handlers.
     */
    public void setOnClickListener(final ItemClickListener listener) {
        findViewById(R.id.iv_bottom_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, 1);
            }
        });
        findViewById(R.id.iv_bottom_praise).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, 2);
            }
        });
    }
}
