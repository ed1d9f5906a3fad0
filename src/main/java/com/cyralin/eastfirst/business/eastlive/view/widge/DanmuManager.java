/*
 * Turns gift items into floating live danmaku on a DanmakuView, each item's content becoming white
 * text at 16sp. bindView must be called before addItems, which uses the bound view directly.
 */
package com.cyralin.eastfirst.business.eastlive.view.widge;

import android.content.Context;
import android.graphics.Color;

import com.cyralin.eastfirst.business.eastlive.data.LiveGiftItem;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 飘屏弹幕：把条目交给弹幕控件从屏幕上飘过
 */
public class DanmuManager {

    private float textSize;
    private DanmakuView danmakuView;

    public DanmuManager(Context context) {
        // Converts 16 scaled pixels to pixels; for example, a scaledDensity of 3 gives 48.
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void bindView(DanmakuView view) {
        danmakuView = view;
    }

    public void addItems(List<LiveGiftItem> items) {
        for (LiveGiftItem item : items) {
            BaseDanmaku danmaku = new BaseDanmaku();
            danmaku.text = item.getContent();
            danmaku.textColor = Color.WHITE;
            danmaku.textSize = textSize;
            danmaku.isLive = true;
            danmakuView.addDanmaku(danmaku);
        }
    }
}
