/*
 * Serializable holder for what is needed to open a live room: room id and key, anchor id, nickname
 * and avatar, title, cover picture, play URL, and the integer fields all and livestatus. Each
 * field has a plain getter and setter with no checks, so nulls and any integer pass through
 * unchanged. Because every field is a String or an int, an instance can be put into an Intent or
 * Bundle as a Serializable without extra work.
 */
package com.cyralin.eastfirst.business.eastlive.data;

import java.io.Serializable;

/**
 * 打开直播间所需的信息
 */
public class LivePlayInfo implements Serializable {

    private String roomid;
    private String roomkey;
    private String anchorid;
    private String nickname;
    private String headpic;
    private String title;
    private String coverpic;
    private String playurl;
    /**
     * all and livestatus stay 0 until they are set.
     */
    private int all;
    private int livestatus;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomkey() {
        return roomkey;
    }

    public void setRoomkey(String roomkey) {
        this.roomkey = roomkey;
    }

    public String getAnchorid() {
        return anchorid;
    }

    public void setAnchorid(String anchorid) {
        this.anchorid = anchorid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }
}
