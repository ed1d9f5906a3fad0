package com.cyralin.eastfirst.business.video.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.xkb.toutiao.R;

/**
 * 移动网络流量提示：点“继续播放”后收起并回调
 */
public class VideoFlowOptimiView extends LinearLayout {

    public interface VideoFlowClickListener {
        void onClickVideoFlow(View v);
    }

    private VideoFlowClickListener listener;

    public VideoFlowOptimiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_flow, this);
        findViewById(R.id.tv_flow_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onClickVideoFlow(v);
                }
            }
        });
    }

    public void setVideoFlowClickListerer(VideoFlowClickListener listener) {
        this.listener = listener;
    }
}
