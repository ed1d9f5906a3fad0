/*
 * One page of watch-history or own-room records, which reuses the room row type so one history
 * adapter can show both kinds.
 */
package com.cyralin.eastfirst.business.live.data.model;

import java.util.List;

/**
 * 观看历史 / 我的直播间记录（一页）
 */
public class LiveHistoryInfo {

    private int stat;
    private List<LiveRoomInfo.Rooms> data;

    public int getStat() {
        return stat;
    }

    public List<LiveRoomInfo.Rooms> getData() {
        return data;
    }
}
