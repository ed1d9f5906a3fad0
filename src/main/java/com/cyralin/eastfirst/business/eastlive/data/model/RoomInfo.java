/*
 * Pair of anchor id and room id that can be set but has no getters.
 */
package com.cyralin.eastfirst.business.eastlive.data.model;

/**
 * 直播间：主播和房间号
 */
public class RoomInfo {

    private String anchorid;
    private String roomid;

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }
}
