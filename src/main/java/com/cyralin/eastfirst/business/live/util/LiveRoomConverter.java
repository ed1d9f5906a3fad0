/*
 * Copies a room record into the LivePlayInfo used to open that room, one field at a time with no
 * transformation. The only rename is that the record's host id goes into the anchor id field.
 */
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
    public static LivePlayInfo toPlayInfo(LiveRoomInfo.Rooms room) {
        // Both a null room and a room with an empty or null play URL give null, so callers must
        // check the result before opening anything.
        if (room == null || TextUtils.isEmpty(room.getPlayurl())) {
            return null;
        }
        LivePlayInfo info = new LivePlayInfo();
        info.setRoomid(room.getRoomid());
        info.setRoomkey(room.getRoomkey());
        info.setAnchorid(room.getHostid());
        info.setNickname(room.getNickname());
        info.setHeadpic(room.getHeadpic());
        info.setTitle(room.getTitle());
        info.setCoverpic(room.getCoverpic());
        info.setPlayurl(room.getPlayurl());
        info.setAll(room.getAll());
        info.setLivestatus(room.getLivestatus());
        return info;
    }
}
