/*
 * Opens news. Item-based calls first record the item in reading history and then open its URL in
 * IntegralActivity, while URL-only calls skip the history step. The live-room method copies the
 * fields of a LivePlayInfo into intent extras for RoomActivity.
 */
package com.cyralin.eastfirst.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyralin.eastfirst.business.eastlive.data.LivePlayInfo;
import com.cyralin.eastfirst.business.eastlive.view.activity.RoomActivity;
import com.cyralin.eastfirst.business.hotnews.data.model.TopNewsInfo;
import com.cyralin.eastfirst.common.data.local.db.dao.HistoryDao;
import com.cyralin.eastfirst.common.view.activity.IntegralActivity;

/**
 * 打开新闻：记进阅读历史，在网页页面里打开新闻的 url
 */
public class NewsNavigator {

    public static void openNormal(Context context, TopNewsInfo info, int recommendtype, String type, String from) {
        // The recommend type, type and from arguments are ignored; each item-based overload ends
        // in openRead.
        openRead(context, info);
    }

    public static void openEast(Context context, TopNewsInfo info, String type, String from) {
        openRead(context, info);
    }

    public static void openDetail(Context context, TopNewsInfo info, String type, String from) {
        openRead(context, info);
    }

    /**
     * 信息流里点开的新闻；newsEntity 是列表里的那一条
     */
    public static void openNews(Context context, TopNewsInfo info, boolean doJump, String index,
                                String type, String pgtype, boolean fromVideo, Object newsEntity) {
        openRead(context, info);
    }

    /**
     * 推送等处给出的 url
     */
    public static void open(Context context, String type, String url, String from) {
        // Goes straight to openUrl, so nothing is added to history.
        openUrl(context, url);
    }

    /**
     * 记进阅读历史，再打开新闻
     */
    private static void openRead(Context context, TopNewsInfo info) {
        // History is written before the page starts, so the item is recorded even if opening it
        // fails.
        HistoryDao.getInstance(context).add(info);
        openUrl(context, info.getUrl());
    }

    /**
     * Package-private so that NewsJumper can open a URL without touching history.
     */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, IntegralActivity.class);
        // The web page reads its address from the "url" extra.
        intent.putExtra("url", url);
        // 不是从页面打开时需要新任务
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开直播间
     */
    public static void openLivePlayer(Context context, LivePlayInfo info) {
        Intent intent = new Intent(context, RoomActivity.class);
        // RoomActivity reads these extras by the exact key names used here.
        intent.putExtra("roomid", info.getRoomid());
        intent.putExtra("roomkey", info.getRoomkey());
        intent.putExtra("nickname", info.getNickname());
        intent.putExtra("anchorid", info.getAnchorid());
        // 直播间按空键名读取播放地址
        intent.putExtra("", info.getPlayurl());
        intent.putExtra("headpic", info.getHeadpic());
        intent.putExtra("title", info.getTitle());
        intent.putExtra("coverpic", info.getCoverpic());
        intent.putExtra("all", info.getAll());
        intent.putExtra("livestatus", info.getLivestatus());
        context.startActivity(intent);
    }
}
