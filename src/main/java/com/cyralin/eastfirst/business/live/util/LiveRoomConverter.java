package com.cyralin.eastfirst.business.live.util;

import android.text.TextUtils;

import com.cyralin.eastfirst.business.eastlive.data.LivePlayInfo;
import com.cyralin.eastfirst.business.live.data.model.LiveRoomInfo;

/**
 * 直播间记录转成打开直播间的信息
 */
public class LiveRoomConverter {

    /**
     * @return 没有播放地址时为 null
     */
    public static LivePlayInfo toPlayInfo(LiveRoomInfo.Rooms rooms) {
        if (rooms == null || TextUtils.isEmpty(rooms.getPlayurl())) {
            return null;
        }
        LivePlayInfo info = new LivePlayInfo();
        info.setRoomid(rooms.getRoomid());
        info.setRoomkey(rooms.getRoomkey());
        info.setAnchorid(rooms.getHostid());
        info.setNickname(rooms.getNickname());
        info.setHeadpic(rooms.getHeadpic());
        info.setTitle(rooms.getTitle());
        info.setCoverpic(rooms.getCoverpic());
        info.setPlayurl(rooms.getPlayurl());
        info.setAll(rooms.getAll());
        info.setLivestatus(rooms.getLivestatus());
        return info;
    }
}
